/*
 * Lets the user pick a point on an AMap map and a name, then sends them either as a WiFi position
 * or as the child's home location. onCreate chooses the mode: when the intent tag equals
 * Position2Fragment.SET_LOCATION_TAG only the map center is set from the child's stored location;
 * otherwise initPositions reads the fragment arguments for home setting or editing one entry, or
 * builds candidate entries from a LocationMark in the intent. onCreateView builds the map and list
 * from the state set there, so onCreate must run first. The add button reads the coordinate under
 * the marker and sends it through SocketClient behind a loading dialog; handler's acknowledgement
 * closes the dialog and leaves the screen. The map's lifecycle calls are forwarded to mapView.
 */
package com.teldalia.kt.fragment;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.teldalia.kt.R;
import com.teldalia.kt.a.WifiAdapter;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.GeoPosition;
import com.teldalia.kt.beens.HomeLoc;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.beens.LocationMark;
import com.teldalia.kt.beens.PositionTo;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.Constants;
import com.teldalia.kt.utils.LogUtils;

import java.util.ArrayList;

public class WifiAmendFragment extends Fragment implements View.OnClickListener {

    private MapView mapView;
    /**
     * Set in onCreateView from mapView; the click listener and the add button both read it, so
     * neither works before the view exists.
     */
    AMap aMap;
    private LinearLayout backLayout;
    private TextView addButton;
    private ListView listView;
    private ImageView originalLocButton;
    private EditText nameEdit;
    private ImageView markerView;
    /**
     * Shown while a position or home send is pending; the matching acknowledgement in handler
     * dismisses it.
     */
    LoadingDialog progressDialog;
    WifiAdapter adapter;
    /**
     * In the LocationMark path it holds one candidate per listed WiFi, and in the SET_LOCATION_TAG
     * path it is never assigned.
     */
    private ArrayList<PositionTo> positions; //该数组只有在编辑时，才是一个元素
    PositionTo currentPosition; //当前选中的用于更新的Position

    /**
     * The center the screen opened at; the original-location button animates the camera back to
     * it.
     */
    private LatLng originalLatLng;
    /**
     * Follows map taps, but the add button overwrites it with the point under the marker before
     * sending, so taps only steer the camera.
     */
    LatLng centerLatLng;
    private Child child;

    private LocationMark locationMark;
    String timeStamp;

    /**
     * Read from the "setHome" argument; it retitles the screen, enlarges the map, hides the notice
     * and makes the add button send a HomeLoc.
     */
    private boolean setHome;
    HomeLoc homeLoc;
    private String tag;

    /**
     * Filled in initPositions and copied into nameEdit in onCreateView, because the edit box does
     * not exist yet when onCreate runs.
     */
    private String nameText = "";

    /**
     * Chooses popBackStack over finishing the activity when leaving, both on back and after a
     * successful position send.
     */
    boolean editMode = false;
    /**
     * -1 means no row is chosen and blocks the add button outside home mode; edit mode presets it
     * to 0, the only entry.
     */
    int selectedIndex = -1;

    /**
     * Receives SocketClient messages with the action type in arg1 and the payload in obj.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.arg1;
            PositionTo p;
            switch (action) {
                case Constants.TYPE_GET_POSITION:
                    // A plain position update is only logged; nothing is stored or redrawn.
                    LogUtils.error("zdk", "GET_POSITION2");
                    p = (PositionTo) msg.obj;
                    if (p == null) {
                        return;
                    }
                    LogUtils.error("BT", "Position更新了1");
                    break;
                case Constants.TYPE_GET_POSITION_ACK:
                    // Dismissed before the null check, so an acknowledgement without a payload
                    // still closes the dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    p = (PositionTo) msg.obj;
                    if (p == null) {
                        return;
                    }
                    // Each step that needs the activity is guarded, since the acknowledgement can
                    // arrive after the fragment is detached.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), getString(R.string.p2_set_success), Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        DataManager.getInstance(getActivity()).savePositionForActionRequestByReportWifi(p);
                        // After a successful send, edit mode pops back to the fragment below;
                        // otherwise the whole activity finishes.
                        if (editMode) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            getActivity().finish();
                        }
                    }
                    break;
                case Constants.TYPE_UPDATE_HOMELOC_ACK:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), getString(R.string.p2_set_success), Toast.LENGTH_SHORT).show();
                    // The home acknowledgement stores the returned HomeLoc when one is present and
                    // pops the back stack whatever editMode is.
                    HomeLoc homeLoc = (HomeLoc) msg.obj;
                    if (homeLoc != null && getActivity() != null)
                        DataManager.getInstance(getActivity()).updateHomeLoc(homeLoc);
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().popBackStack();
                    break;
                case Constants.TYPE_WIFI_REPORT:
                    p = (PositionTo) msg.obj;
                    if (p == null) {
                        return;
                    }
                    // The report is stored and the adapter redrawn with the same positions list,
                    // which is not reloaded here.
                    DataManager.getInstance(getActivity()).savePositionForReportWifi(p, false);
                    adapter.setData(positions);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Makes the tapped row current, copies its name into the edit box, records its index and
     * redraws the list.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
            currentPosition = positions.get(position);
            nameEdit.setText(currentPosition.getName());
            selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
    };
    AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Taps whose latitude is below 9 are ignored: the camera does not move and
            // centerLatLng keeps its value.
            if (latLng.latitude < 9) {
                return;
            }
            // Animates over 333 ms with no completion callback.
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), 333, null);
            centerLatLng = latLng;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate", "onCreate");
        child = (Child) getActivity().getIntent().getSerializableExtra("child");
        // The intent must have extras here, since getExtras() is dereferenced without a check.
        tag = (String) getActivity().getIntent().getExtras().get("tag");
        // In tag mode the center is the child's stored location or the default, and initPositions
        // does not run, so positions, setHome and editMode keep their initial values.
        if (tag != null && tag.equals(Position2Fragment.SET_LOCATION_TAG)) {
            centerLatLng = new LatLng(AppUtils.DEFAULT_LAT, AppUtils.DEFAULT_LON);
            originalLatLng = centerLatLng;
            LocationInfo locationInfo = DataManager.getInstance(getActivity()).getLocationInfo(child.getImei());
            if (locationInfo != null) {
                centerLatLng = new LatLng(locationInfo.getLat(), locationInfo.getLon());
                originalLatLng = centerLatLng;
            }
        } else {
            initPositions();
        }
        // Registered after the mode and state are set, so replies find them ready.
        SocketClient.addHandler(handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("onCreate", "onCreateView");
        View view = inflater.inflate(R.layout.wifi_amend_layout, container, false);
        TextView tv_wifi_amend_title = (TextView) view.findViewById(R.id.tv_wifi_amend_title);
        // setHome is set in initPositions during onCreate, which this view setup depends on.
        if (setHome) {
            tv_wifi_amend_title.setText(getString(R.string.p2_set_home_loc));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // In home mode the map container fills its parent.
                view.findViewById(R.id.fl_map_container).setLayoutParams(lp);
            }
        }
        mapView = (MapView) view.findViewById(R.id.position_to_amap);
        // The saved state must reach mapView.onCreate before getMap is called.
        mapView.onCreate(savedInstanceState);
        // aMap is fetched from the map view inflated for this view.
        aMap = mapView.getMap();
        try {
            // Any exception from setting the logo position is swallowed so map setup continues.
            aMap.getUiSettings().setLogoPosition(2);
        } catch (Exception e) {
        }

        aMap.setOnMapClickListener(mapClickListener);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Covers paths that set no center, such as a missing LocationMark: the default is used
        // unless the child has a stored location.
        if (centerLatLng == null) {
            centerLatLng = new LatLng(AppUtils.DEFAULT_LAT, AppUtils.DEFAULT_LON);
            originalLatLng = centerLatLng;
            LocationInfo locationInfo = DataManager.getInstance(getActivity()).getLocationInfo(child.getImei());
            if (locationInfo != null) {
                centerLatLng = new LatLng(locationInfo.getLat(), locationInfo.getLon());
                originalLatLng = centerLatLng;
            }
        }
        // Opens at zoom level 16 on the chosen center.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16));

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
        // The adapter gets the list and the preset selection; in edit mode that is row 0.
        adapter = new WifiAdapter(getActivity(), positions, selectedIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        if (setHome) {
            view.findViewById(R.id.ll_notice).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Home mode from the arguments takes precedence over a passed positionTo; without either, the
     * intent's "wifi" LocationMark supplies one new entry per listed WiFi, all placed at the
     * resolved center.
     */
    private void initPositions() {
        positions = new ArrayList<>();
        Bundle bundle = getArguments();
        PositionTo p = null;
        setHome = false;
        if (bundle != null) {
            setHome = bundle.getBoolean("setHome");
            p = (PositionTo) bundle.getSerializable("positionTo");
        }
        if (setHome) {
            editMode = true;
            // bundle is non-null here, because setHome can only be true when the arguments were
            // read.
            homeLoc = (HomeLoc) bundle.getSerializable("homeLoc");
            if (homeLoc != null) {
                centerLatLng = new LatLng(homeLoc.getLat(), homeLoc.getLon());
                originalLatLng = centerLatLng;
                // An existing home keeps its name; a new one starts with the default home label.
                nameText = homeLoc.getName();
            } else {
                centerLatLng = new LatLng(AppUtils.DEFAULT_LAT, AppUtils.DEFAULT_LON);
                originalLatLng = centerLatLng;
                nameText = getString(R.string.p2_my_home);
            }
        } else if (p != null) {
            editMode = true;
            selectedIndex = 0;
            positions.add(p);
            centerLatLng = new LatLng(p.getPosition().getLat(), p.getPosition().getLon());
            originalLatLng = centerLatLng;
            if (!TextUtils.isEmpty(p.getName())) {
                nameText = p.getName();
            }
        } else {
            // With no intent extras locationMark stays null, leaving positions empty and the
            // center unset for onCreateView to fill.
            if (getActivity().getIntent().getExtras() != null) {
                locationMark = (LocationMark) getActivity().getIntent().getExtras().getSerializable("wifi");
                timeStamp = getActivity().getIntent().getExtras().getString("timeStamp");
            }
            if (locationMark != null) {
                // Runs before the loop because each new entry's GeoPosition is built from
                // originalLatLng.
                resolveCenter();
                for (int i = 0; i < locationMark.list.size(); i++) {
                    // currentPosition ends as the last built entry; onClick reassigns it before
                    // any send.
                    currentPosition = new PositionTo();
                    currentPosition.setImei(child.getImei());
                    currentPosition.setName(locationMark.list.get(i).name);
                    currentPosition.setMac(locationMark.list.get(i).mac);
                    // GeoPosition takes longitude first and latitude second, here and in onClick.
                    currentPosition.setPosition(new GeoPosition(originalLatLng.longitude, originalLatLng.latitude));
                    currentPosition.setSsid(locationMark.list.get(i).ssid);
                    positions.add(currentPosition);
                }
            }
        }
    }

    /**
     * Uses the mark's own coordinates unless both are exactly 0; then the stored location for the
     * mark's imei, where a stored (0, 0) also counts as missing. Example: a mark at (0, 0) with a
     * stored (31.2, 121.4) centers at (31.2, 121.4).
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
            // Edit mode returns to the previous fragment; otherwise the activity closes with a
            // slide animation.
            if (editMode) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
            }
        } else if (id == R.id.tv_wifi_amend_add) {
            // Trimmed, so a name of only spaces counts as empty.
            String name = nameEdit.getText().toString().trim();
            //得到屏幕中心的经纬度坐标
            Point point = new Point(markerView.getLeft() + markerView.getWidth() / 2, markerView.getBottom());

            // The point is the marker image's horizontal center at its bottom edge, in its
            // parent's coordinates; it is projected before the name check, so centerLatLng changes
            // even when nothing is sent.
            centerLatLng = aMap.getProjection().fromScreenLocation(point);
            if (TextUtils.isEmpty(name)) { //用户没有填写基站名，直接提示用户设置基站名
                Toast.makeText(getActivity(), getString(R.string.p2_wifi_need_name), Toast.LENGTH_LONG).show();
            } else {
                GeoPosition p = new GeoPosition(centerLatLng.longitude, centerLatLng.latitude);
                // Home mode skips the WiFi selection check below.
                if (setHome) {
                    progressDialog = new LoadingDialog(getActivity());
                    progressDialog.setIcon(R.drawable.refresh_normal);
                    progressDialog.setMessage(getString(R.string.label_amending));
                    progressDialog.show();
                    // A first-time home is built with the child's id as wearer and sent. An
                    // existing one is changed in memory and then sent.
                    if (homeLoc == null) {
                        homeLoc = new HomeLoc(child.getImei(), name, p.getLat(), p.getLon(), null, child.getId());
                        homeLoc.setWearerId(child.getId());
                        SocketClient.sendHomeLoc(homeLoc);
                    } else {
                        homeLoc.setName(name);
                        homeLoc.setLat(p.getLat());
                        homeLoc.setLon(p.getLon());
                        SocketClient.sendHomeLoc(homeLoc);
                    }
                    // Returns so home mode never also sends a position.
                    return;
                }
                if (selectedIndex == -1) {
                    Toast.makeText(getActivity(), getString(R.string.p2_choose_a_wifi), Toast.LENGTH_LONG).show();
                    return;
                }

                // Edit mode updates its single entry; otherwise the selected row of the candidate
                // list.
                if (editMode) {
                    currentPosition = positions.get(0);
                    currentPosition.setName(name);
                    currentPosition.setPosition(p);
                } else {
                    currentPosition = positions.get(selectedIndex);
                    currentPosition.setName(name);
                    currentPosition.setPosition(p);
                }
                // An entry missing imei, mac or ssid is only logged: no dialog is shown and
                // nothing is sent.
                if (TextUtils.isEmpty(currentPosition.getImei()) || TextUtils.isEmpty(currentPosition.getMac()) ||
                        TextUtils.isEmpty(currentPosition.getSsid())) {
                    LogUtils.error("zdk", "数据异常");
                } else {
                    progressDialog = new LoadingDialog(getActivity());
                    progressDialog.setIcon(R.drawable.refresh_normal);
                    progressDialog.setMessage(getString(R.string.label_amending));
                    progressDialog.show();
                    // Sent with the value 4; TYPE_GET_POSITION_ACK in handler closes the dialog
                    // and leaves the screen.
                    SocketClient.sendPosition(currentPosition, 4);
                }
            }
        } else if (id == R.id.iv_original_loc) {
            // Resets the center to where the screen opened and animates the camera there.
            centerLatLng = originalLatLng;
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(centerLatLng), 333, null);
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
        SocketClient.removeHandler(handler);
        handler.removeCallbacksAndMessages(null);
    }


}
