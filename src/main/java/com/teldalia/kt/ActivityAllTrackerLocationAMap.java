/*
 * Shows the last reported location of every tracked device as a map marker, with one device
 * selected at a time to show its time, photo and street address. onCreate hooks up the socket
 * handler and the broadcast receiver, starts the map, fills the static trackerLocations from
 * DataManager, and lets initViews pick the saved device and call refreshMarkers. trackerLocations,
 * latLngs, markerOptions and markers are parallel lists: position i in each one refers to the same
 * device, and currentIndex and previousIndex point into them. A marker tap goes through
 * onMarkerClick, indexOfMarker and selectMarker, which swaps icons and resolves the address from
 * the cache or by async reverse geocoding.
 */
package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：显示的是所有手表的最后一次定位信息, 并切换显示
 */
public class ActivityAllTrackerLocationAMap extends BaseActivity implements View.OnClickListener,
        com.amap.api.maps.AMap.OnMarkerClickListener {
    private MapView mapView;
    private com.amap.api.maps.AMap aMap;
    private TextView timeText;
    /* 手表所处位置周围的一段距离的地址 */
    TextView addressText;

    private static String TAG = "ActivityAllTrackerLocationAMap";

    /**
     * These lists are static, so they outlive this activity. onDestroy clears only markers and
     * markerOptions; locations and coordinates stay for the next instance.
     */
    static final List<LocationInfo> trackerLocations = new ArrayList<LocationInfo>();
    static final List<LatLng> latLngs = new ArrayList<LatLng>();
    private static final List<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
    private static final List<com.amap.api.maps.model.Marker> markers = new ArrayList<com.amap.api.maps.model.Marker>();
    /**
     * Index of the selected device in the parallel lists. previousIndex is the marker currently
     * drawn with the selected icon, which selectMarker turns back to normal.
     */
    int currentIndex;
    private int previousIndex;
    Child currentChild;
    Child previousChild;
    float zoomLevel;
    String nameKey;
    String currentTime;
    ImageView iconView;
    LoadingDialog loadingDialog;
    ImageButton leftButton;
    ImageButton rightButton;
    GeocodeSearch geocodeSearch;
    String lastAddress = "";

    /**
     * Registered with SocketClient in onCreate, so socket messages are delivered through
     * TrackerHandler, which holds this activity.
     */
    Handler trackerHandler = new TrackerHandler(this);

    /**
     * 同地址数量map, 保存具体地址及其同地址数量
     */
    HashMap<String, String> addressMap = new HashMap<String, String>();

    /**
     * Receives the async reverse-geocode results that locateAddress starts.
     */
    GeocodeSearch.OnGeocodeSearchListener addressListener = new AddressListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amap_all_tracker_location);

        // Set before the refresh button can call requestAllLocations, so replies reach this
        // screen's handler.
        SocketClient.setHandler(trackerHandler);
        com.umeng.message.PushAgent.getInstance(this).onAppStart();

        mapView = (MapView) findViewById(R.id.all_tracker_loc_amap);
        // The map view needs each lifecycle call forwarded to it; onResume, onPause and onDestroy
        // below do the same.
        mapView.onCreate(savedInstanceState);
        // On a new activity aMap is still null here, so the map is fetched once and its zoom
        // buttons are hidden.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }

        // Must run before initViews, because refreshMarkers reads trackerLocations to build the
        // markers and the selection.
        DataManager.getInstance(this).loadLastLocations(ActivityPager.children, trackerLocations);
        initViews();
        // Language code 2 shrinks the title text to size 17.
        if (AppUtils.getLanguage(this) == 2) {
            TextView google_title = (TextView) this.findViewById(R.id.gg_title);
            google_title.setTextSize(17);
        }
        findViewById(R.id.line_google_all_obj_loc).setOnClickListener(new LocationClickListener(this));

        // Listens for the "com.example.utils.location" broadcast; onDestroy unregisters the
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.utils.location");
        registerReceiver(trackerReceiver, filter);
    }


    /**
     * 初始化,获取所有关联手表的最新位置
     *
     * @param restResult
     */
    protected void loadLocations(String restResult) {
        // Expects a JSON array of objects with imei, lat, lon and time. If the text is not a valid
        // array, the exception comes before clear() and the list keeps its old contents. If a
        // later entry fails, the list holds only the entries read before it.
        try {
            JSONArray responseArray = new JSONArray(restResult);
            trackerLocations.clear();
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject obj = responseArray.getJSONObject(i);
                String imei = obj.optString("imei");
                double latitude = obj.optDouble("lat");
                double longitude = obj.optDouble("lon");
                String time = obj.optString("time");
                LocationInfo info = new LocationInfo();
                info.setImei(imei);
                info.setLatitude(latitude);
                info.setLongitude(longitude);
                info.setTime(time);
                // Entries with both coordinates 0 are dropped. An entry with one zero coordinate,
                // e.g. lat 0 and lon 116.3, is kept, and refreshMarkers later replaces its
                // coordinates with the defaults.
                if((latitude!=0||longitude!=0))
                    trackerLocations.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the exit always goes through closeActivity's slide animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // markers and markerOptions are static, so they are emptied here to drop the objects tied
        // to this map.
        markers.clear();
        markerOptions.clear();
        unregisterReceiver(trackerReceiver);
    }

    /**
     * Field initializers run at construction, so the receiver exists before onCreate registers it.
     */
    BroadcastReceiver trackerReceiver = new TrackerReceiver(this);
    private void initViews() {
        timeText = (TextView) findViewById(R.id.gatl_time);
        addressText = (TextView) findViewById(R.id.gatl_address);
        // 设置刷新按钮
        findViewById(R.id.gatl_updata_all_tracker).setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.gatl_icon);
        // The selected device and the name key come from saved settings scoped by
        // SocketClient.loginType.
        String imei = AppUtils.getSavedString(this, "current_imei", SocketClient.loginType);
        nameKey = AppUtils.getSavedString(this, "key_nameex", SocketClient.loginType);
        currentChild = DataManager.getInstance(this).getChild(nameKey, imei);
        currentIndex = indexOfChild(imei);
        // Because previousIndex starts equal to currentIndex, the first selectMarker call resets
        // that starting marker to the normal icon.
        previousIndex = currentIndex;
        refreshMarkers();
    }

    // 找不到时返回第一个
    private int indexOfChild(String imei) {
        int i = 0;
        // Linear scan comparing IMEIs. The 0 fallback keeps currentIndex valid for refreshMarkers
        // whenever the list has at least one entry.
        for (i = 0; i < trackerLocations.size(); i++) {
            if (imei.equals(trackerLocations.get(i).getImei())) {
                return i;
            }
        }
        return 0;
    }


    final void refreshMarkers() {
        // Old map markers are removed first; any exception from the map here is swallowed so that
        // the rebuild still runs.
        try {
            for (int i = 0; i < aMap.getMapScreenMarkers().size(); i++)
                aMap.getMapScreenMarkers().get(i).remove();
        } catch (Exception ex) {
        }

        // With no locations, a toast is shown and the icon, time and address keep their previous
        // values.
        if (trackerLocations.size() == 0) {
            Toast.makeText(this, R.string.no_location_his, Toast.LENGTH_SHORT).show();
            return;
        }

        // currentIndex must be below trackerLocations.size(). It picks the device whose photo is
        // shown, and the default image is used when ActivityPager has no bitmap for that IMEI.
        currentChild = DataManager.getInstance(this).getChild(nameKey, trackerLocations.get(currentIndex).getImei());
        Bitmap bit = ActivityPager.childBitmaps.get(currentChild.getImei());
        if (bit != null) {
            iconView.setImageBitmap(bit);
        } else {
            iconView.setImageResource(R.drawable.defualt_img);
        }

        // All three lists are rebuilt together so that index i stays aligned with
        // trackerLocations.
        latLngs.clear();
        markerOptions.clear();
        markers.clear();
        for (int i = 0; i < trackerLocations.size(); i++) {
            LocationInfo info = trackerLocations.get(i);
            // A zero latitude or longitude is replaced by AppUtils' default coordinates in the
            // stored LocationInfo itself, so the change stays in trackerLocations.
            if (info.getLongitude() == 0 || info.getLatitude() == 0) {
                info.setLatitude(AppUtils.defaultLatitude);
                info.setLongitude(AppUtils.defaultLongitude);
            }
            LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
            latLngs.add(latLng);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            // Each device's markPickID indexes both MarkerIcons arrays: the selected icon is used
            // for currentIndex and the normal icon everywhere else.
            Child child = ActivityPager.findChild(info.getImei());
            int temp = child.getMarkPickID();
            if (i == currentIndex) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.getSelectedMarker(this, MarkerIcons.selectedIcons[temp])));
            } else {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.getNormalMarker(this, MarkerIcons.normalIcons[temp])));
            }
            markerOptions.add(markerOption);
            com.amap.api.maps.model.Marker marker = aMap.addMarker(markerOption);
            markers.add(marker);
        }

        if (latLngs.size() == 0) {
            aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(AppUtils.defaultLatitude, AppUtils.defaultLongitude),
                    13));
            return;
        }
        currentTime = AppUtils.formatTime(trackerLocations.get(currentIndex).getTime());
        timeText.setText(currentTime);
        // This class is passed here so that onMarkerClick(marker) below can map a marker back to its
        // index and select it.
        aMap.setOnMarkerClickListener(this);
        // The first view zooms to level 13 on the selected device; selectMarker uses 16.
        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLngs.get(currentIndex), 13));
        locateAddress(latLngs.get(currentIndex));

    }

    private void locateAddress(LatLng latLng) {

        // The cache key is the two coordinates joined as text, e.g. 22.5 and 113.9 give
        // "22.5113.9".
        String key = latLng.latitude + "" + latLng.longitude;
        String address = AddressCache.getAddress(this, key, "");
        // On a cache miss, the GeocodeSearch is created once and then reused. The lookup searches
        // within a radius of 200 around the point, using the "autonavi" coordinate type, and its
        // result arrives later at addressListener instead of being set here.
        if (org.apache.commons.lang3.StringUtils.isBlank((CharSequence) address)) {
            if (geocodeSearch == null) {
                geocodeSearch = new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(addressListener);
            }
            LatLonPoint llp = new LatLonPoint(latLng.latitude, latLng.longitude);
            RegeocodeQuery query = new RegeocodeQuery(llp, 200f, "autonavi");
            geocodeSearch.getFromLocationAsyn(query);
        } else {
            addressText.setText(address);
        }
    }

    /**
     * Compares by equals against the live marker list; -1 means the tapped marker is not one of
     * the listed devices.
     */
    private int indexOfMarker(com.amap.api.maps.model.Marker marker) {
        for (int i = 0; i < markers.size(); i++) {
            if (marker.equals(markers.get(i))) return i;
        }
        return -1;
    }

    @Override
    public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {
        int index = indexOfMarker(marker);
        if (index != -1)
            selectMarker(index);
        // Returning false leaves the map's default marker-click handling in place after the
        // selection.
        return false;
    }


    private void selectMarker(int index) {
        // Tapping the already selected marker changes nothing.
        if (index != currentIndex) {
            currentIndex = index;
            // previousChild must be captured before currentChild is replaced, because its
            // markPickID picks the normal icon for the old marker.
            previousChild = currentChild;

            currentChild = DataManager.getInstance(this).getChild(nameKey, trackerLocations.get(index).getImei());
            BitmapDescriptor markPickID = BitmapDescriptorFactory.fromBitmap(BitmapUtils.getSelectedMarker(this, MarkerIcons.selectedIcons[currentChild.getMarkPickID()]));
            BitmapDescriptor markPickBeforeID = BitmapDescriptorFactory.fromBitmap(BitmapUtils.getNormalMarker(this, MarkerIcons.normalIcons[previousChild.getMarkPickID()]));
            // Both old markers are destroyed and added again with new icons, and each
            // insert-then-remove keeps the list size and order. E.g. markers [A,B,C], index 2,
            // previousIndex 0: adding C' at 2 gives [A,B,C',C] and removing 3 gives [A,B,C'];
            // adding A' at 0 gives [A',A,B,C'] and removing 1 gives [A',B,C'].
            markers.get(index).destroy();
            markers.get(previousIndex).destroy();
            markers.add(index, aMap.addMarker(markerOptions.get(index).icon(markPickID)));
            markers.remove(index + 1);
            markers.add(previousIndex, aMap.addMarker(markerOptions.get(previousIndex).icon(markPickBeforeID)));
            markers.remove(previousIndex + 1);

            currentTime = AppUtils.formatTime(trackerLocations.get(index).getTime());
            timeText.setText(currentTime);

            Bitmap bit = ActivityPager.childBitmaps.get(currentChild.getImei());
            if (bit != null) {
                iconView.setImageBitmap(bit);
            } else {
                iconView.setImageResource(R.drawable.defualt_img);
            }
            // center the map on the selected location
            aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLngs.get(currentIndex), 16));
            // previousIndex now points at the marker that just got the selected icon, ready for
            // the next swap.
            previousIndex = index;
            // 对定位图标变化后地址重新解析
            locateAddress(latLngs.get(currentIndex));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.gatl_updata_all_tracker) {
            //开启刷新定位信息对话框
            showRefreshDialog();

        }
    }

    /**
     * 打开刷新数据窗口
     */
    private void showRefreshDialog() {
        // The dialog can be dismissed with back but not by touching outside it, and it is shown
        // before the location request is sent.
        loadingDialog = new LoadingDialog(this).withIcon(R.drawable.refresh_normal);
        loadingDialog.setMessageText(getString(R.string.dialog_message_history_location));
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        SocketClient.requestAllLocations();
    }

    /**
     * Same exit as the back key: finish, then the reverse slide.
     */
    final void closeActivity() {
        finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }
}
