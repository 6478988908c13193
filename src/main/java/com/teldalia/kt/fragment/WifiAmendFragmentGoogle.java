/*
 * A Google Maps screen that lets the user pick a point and a name for one WiFi entry and sends it
 * through SocketClient. onCreate reads the child and runs initPositions, which either enters edit
 * mode with a single entry passed as "positionTo" or lists the WiFis of the intent's LocationMark,
 * reusing entries already stored for the child by mac. onCreateView hides the AMap view, adds a
 * MapView built in code to the Google frame and centers it on the point initPositions chose.
 * socketHandler updates matching rows when positions for this child arrive, and its
 * acknowledgement closes the loading dialog and leaves the screen.
 */
package com.teldalia.kt.fragment;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.a.WifiAdapter;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.GeoPosition;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.beens.LocationMark;
import com.teldalia.kt.beens.PositionTo;
import com.teldalia.kt.map.MapFactory;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.Constants;
import com.teldalia.kt.utils.LogUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class WifiAmendFragmentGoogle extends Fragment implements View.OnClickListener {

    private MapView mapView;
    GoogleMap googleMap;
    private LinearLayout backLayout;
    private TextView addButton;
    private ListView listView;
    private ImageView originalLocButton;
    EditText nameEdit;
    private ImageView markerView;
    LoadingDialog progressDialog;
    WifiAdapter adapter;
    /**
     * Holds one candidate per WiFi of the LocationMark outside edit mode; stored entries take the
     * place of new ones when their mac is already known.
     */
    private ArrayList<PositionTo> positions; //该数组只有在编辑时，才是一个元素
    PositionTo currentPosition; //当前选中的用于更新的Position

    /**
     * The center the screen opened at; the original-location button returns the camera to it.
     */
    private LatLng originalLatLng;
    /**
     * Set in initPositions and needed by the camera move in onCreateView; map taps and the add
     * button overwrite it later.
     */
    LatLng centerLatLng;
    Child child;

    LocationMark locationMark;
    String timeStamp;

    private String nameText = "";

    /**
     * When true, leaving the screen pops the back stack instead of finishing the activity.
     */
    boolean editMode = false;
    /**
     * -1 blocks sending until a row is chosen; edit mode presets 0.
     */
    int selectedIndex = -1;

    /**
     * Messages whose position belongs to a different imei than the child are ignored.
     */
    @SuppressLint("HandlerLeak") Handler socketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.arg1;
            PositionTo p;
            switch (action) {
                case Constants.TYPE_GET_POSITION:
                    LogUtils.error("zdk", "GET_POSITION2");
                    p = (PositionTo) msg.obj;
                    if (p == null || !TextUtils.equals(p.getImei(), child.getImei())) {
                        return;
                    }
                    // Positions missing a mac, ssid or name are dropped without being stored.
                    if (TextUtils.isEmpty(p.getMac()) || TextUtils.isEmpty(p.getSsid()) || TextUtils.isEmpty(p
                            .getName())) {
                        return;
                    }
                    // Stops once the activity is gone or finishing, since storage and the adapter
                    // both need it.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Stored first; the lookup below then takes the row data from storage rather
                    // than from the message.
                    DataManager.getInstance(getActivity()).savePositionForGetPositionAck(p);
                    // Entries with the reported mac are replaced by the stored entry for this child.
                    PositionTo stored = DataManager.getInstance(getActivity()).getPositionByMac(child.getImei(), p.getMac());
                    // No stored match leaves the list unchanged, and each row with the reported
                    // mac is replaced, not only the first.
                    for (int i = 0; stored != null && i < positions.size(); i++) {
                        if (TextUtils.equals(positions.get(i).getMac(), p.getMac())) {
                            positions.set(i, stored);
                        }
                    }
                    adapter.setData(positions);
                    break;
                case Constants.TYPE_GET_POSITION_ACK:
                    // Dismissed before the checks, so an acknowledgement for another child still
                    // closes the loading dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    p = (PositionTo) msg.obj;
                    if (p == null || !TextUtils.equals(p.getImei(), child.getImei())) {
                        return;
                    }
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), getString(R.string.p2_set_success), Toast.LENGTH_SHORT).show();
                    DataManager.getInstance(getActivity()).savePositionForActionRequestByReportWifi(p);
                    // Edit mode returns to the fragment that pushed this one on the back stack;
                    // otherwise the activity finishes.
                    if (editMode) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Makes the tapped row current, copies its name into the edit box, stores its index and
     * redraws the list.
     */
    AdapterView.OnItemClickListener adapterHandler = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
            currentPosition = positions.get(position);
            nameEdit.setText(currentPosition.getName());
            selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
    };
    GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Taps animate the camera over 333 ms and record the tapped point.
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), 333, null);
            centerLatLng = latLng;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity's intent must carry a Child under "child".
        child = (Child) getActivity().getIntent().getSerializableExtra("child");
        // Runs before the view is built, because onCreateView moves the camera to the centerLatLng
        // set here.
        initPositions();
        SocketClient.addHandler(socketHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wifi_amend_layout, container, false);
        // The shared layout holds both maps; the AMap view is hidden and the Google frame shown.
        view.findViewById(R.id.position_to_amap).setVisibility(View.GONE);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.position_to_gmap);
        frameLayout.setVisibility(View.VISIBLE);
        // The MapView is built in code to fill the frame, and receives the saved state before it
        // is added and before the map is created.
        mapView = new MapView(getActivity());
        mapView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        mapView.onCreate(savedInstanceState);
        frameLayout.addView(mapView);

        googleMap = new MapFactory(getActivity()).create(mapView, GoogleMap.MAP_TYPE_NORMAL, false);
        googleMap.getUiSettings();
        googleMap.setOnMapClickListener(mapClickListener);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // Opens at zoom level 16 on the center from initPositions.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16));
        backLayout = (LinearLayout) view.findViewById(R.id.line_wifi_amend_back);
        backLayout.setOnClickListener(this);
        addButton = (TextView) view.findViewById(R.id.tv_wifi_amend_add);
        addButton.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listview);
        originalLocButton = (ImageView) view.findViewById(R.id.iv_original_loc);
        originalLocButton.setOnClickListener(this);
        nameEdit = (EditText) view.findViewById(R.id.et_loc_name);
        markerView = (ImageView) view.findViewById(R.id.iv_marker);
        if (!TextUtils.isEmpty(nameText)) {
            nameEdit.setText(nameText);
        }
        adapter = new WifiAdapter(getActivity(), positions, selectedIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapterHandler);

        return view;
    }

    /**
     * A "positionTo" argument switches to edit mode with that single entry; otherwise the intent
     * must have extras, since getExtras() is dereferenced here.
     */
    private void initPositions() {
        positions = new ArrayList<>();
        Bundle bundle = getArguments();
        PositionTo p = null;
        if (bundle != null) {
            p = (PositionTo) bundle.getSerializable("positionTo");
        }
        if (p != null) {
            editMode = true;
            selectedIndex = 0;
            positions.add(p);
            centerLatLng = new LatLng(p.getPosition().getLat(), p.getPosition().getLon());
            originalLatLng = centerLatLng;
            if (!TextUtils.isEmpty(p.getName())) {
                nameText = p.getName();
            }
        } else {
            locationMark = (LocationMark) getActivity().getIntent().getExtras().getSerializable("wifi");
            timeStamp = getActivity().getIntent().getExtras().getString("timeStamp");
            if (locationMark != null) {
                resolveCenter();
                for (int i = 0; i < locationMark.list.size(); i++) {
                    // A WiFi already stored for the child keeps its stored name and position; an
                    // unknown one gets a new nameless entry at the resolved center. Example: macs
                    // A and B with only A stored give [stored A, new B].
                    PositionTo existP = DataManager.getInstance(getActivity()).getPositionByMac(child.getImei(),
                            locationMark.list.get(i).mac);
                    if (existP != null) {
                        positions.add(existP);
                    } else {
                        PositionTo newPosition = new PositionTo();
                        newPosition.setImei(child.getImei());
                        newPosition.setMac(locationMark.list.get(i).mac);

                        // GeoPosition takes longitude first and latitude second.
                        newPosition.setPosition(new GeoPosition(originalLatLng.longitude, originalLatLng.latitude));
                        newPosition.setSsid(locationMark.list.get(i).ssid);
                        positions.add(newPosition);
                    }
                }

            }
        }
    }

    /**
     * Uses the mark's coordinates unless both are exactly 0, then the stored location for the
     * mark's imei, then the defaults.
     */
    private void resolveCenter() {
        if (locationMark.lat == 0 && locationMark.lon == 0) {
            LocationInfo locationInfo = DataManager.getInstance(getActivity()).getLocationInfo(locationMark.imei);
            // No stored location falls back to the default center
            double lat = locationInfo == null ? 0 : locationInfo.getLat();
            double lon = locationInfo == null ? 0 : locationInfo.getLon();
            if (lat == 0 && lon == 0) {
                centerLatLng = new LatLng(AppUtils.DEFAULT_LAT, AppUtils.DEFAULT_LON);
                originalLatLng = centerLatLng;
            } else {
                centerLatLng = new LatLng(lat, lon);
                originalLatLng = centerLatLng;
            }
        } else {
            centerLatLng = new LatLng(locationMark.lat, locationMark.lon);
            originalLatLng = centerLatLng;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.line_wifi_amend_back) {
            if (editMode) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
            }
        } else if (id == R.id.tv_wifi_amend_add) {
            String name = nameEdit.getText().toString().trim();
            //得到屏幕中心的经纬度坐标
            Point point = new Point(markerView.getLeft() + markerView.getWidth() / 2, markerView.getBottom());
            // Projects the marker image's bottom center before validation, so centerLatLng changes
            // even when nothing is sent.
            centerLatLng = googleMap.getProjection().fromScreenLocation(point);
            if (TextUtils.isEmpty(name)) { //用户没有填写基站名，直接提示用户设置基站名
                Toast.makeText(getActivity(), "先给位置起个名吧", Toast.LENGTH_LONG).show();
            } else if (selectedIndex == -1) {
                Toast.makeText(getActivity(), "先选择一个你知道的WiFi吧", Toast.LENGTH_LONG).show();
            } else {
                GeoPosition p = new GeoPosition(centerLatLng.longitude, centerLatLng.latitude);
                // Edit mode updates its single entry; otherwise the selected row.
                if (editMode) {
                    currentPosition = positions.get(0);
                    currentPosition.setName(name);
                    currentPosition.setPosition(p);
                } else {
                    currentPosition = positions.get(selectedIndex);
                    currentPosition.setName(name);
                    currentPosition.setPosition(p);
                }
                // An entry missing imei, mac or ssid is only logged, with no dialog and no send.
                if (TextUtils.isEmpty(currentPosition.getImei()) || TextUtils.isEmpty(currentPosition.getMac()) ||
                        TextUtils.isEmpty(currentPosition.getSsid())) {
                    LogUtils.error("zdk", "数据异常");
                } else {
                    progressDialog = new LoadingDialog(getActivity());
                    progressDialog.setIcon(R.drawable.refresh_normal);
                    progressDialog.setMessage(getString(R.string.label_amending));
                    progressDialog.show();

                    // Sent with the value 2; TYPE_GET_POSITION_ACK in socketHandler closes the
                    // dialog.
                    SocketClient.sendPosition(currentPosition, 2);
                }

            }
        } else if (id == R.id.iv_original_loc) {
            // Resets the center to the opening point and animates the camera back.
            centerLatLng = originalLatLng;
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(centerLatLng), 333, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view must receive the host's pause, resume, save and destroy calls.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the map view before the handler is detached.
        mapView.onDestroy();
        // Detaches the handler added in onCreate and drops queued messages, so that none are
        // handled after destroy.
        SocketClient.removeHandler(socketHandler);
        socketHandler.removeCallbacksAndMessages(null);
    }


}
