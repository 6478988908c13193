/*
 * Shows a watch's latest location on an AMap map view. refreshMap and updateLocationFor read the
 * stored LocationInfo for an IMEI and fall back to a default coordinate when latitude and
 * longitude are both zero. They then redraw the accuracy circle, a marker whose icon depends on
 * the location type, and the camera. updateLocation does not redraw directly; it posts a delayed
 * message to addressHandler. The phone's own position is tracked through LocationHelper between
 * onResumeRefresh and onPauseRelease. When pendingLocation is set, callOut either draws a phone
 * marker or sends that position to the server as the watch's location.
 */
package com.teldalia.kt;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.baidu.mapapi.search.MKAddrInfo;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.beens.LocationMark;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.BitmapUtils;
import com.teldalia.kt.utils.DataUtil;
import com.teldalia.kt.utils.LocationHelper;
import com.teldalia.kt.utils.LogUtils;

import org.apache.commons.lang3.StringUtils;

public class MainAMapFragment extends BaseMapFragment {

    /**
     * wifiHandler message codes: showIllustrate schedules MSG_WIFI_REFRESH and MSG_WIFI_CLEAR
     * after removing any pending copies. MSG_ADDRESS_DELAY is the what code of addressHandler
     * messages, and updateLocation removes pending ones with it before posting.
     */
    private static final int MSG_WIFI_CLEAR = 6543;
    private static final int MSG_WIFI_REFRESH = 6544;
    private static final int MSG_ADDRESS_DELAY = 1500;

    /**
     * LocationInfo currently on screen; refreshMap and updateLocationFor replace it, and callOut
     * overwrites its coordinates in place.
     */
    com.teldalia.kt.beens.LocationInfo watch;
    /**
     * Set by showMessageText; callOut picks its branch on whether this is blank.
     */
    String imei;

    AMap aMap;
    com.amap.api.maps.MapView mapView;
    Marker locationMarker;
    Marker phoneMarker;
    /**
     * Filled from DataUtil.lastTldLocations by hasWifiLocation and passed to the amend screen;
     * stays null until hasWifiLocation finds a cached mark.
     */
    private LocationMark wifiLocation;

    Circle accuracyCircle;
    GeocodeSearch geocoder;
    LocationHelper locationManager;

    /**
     * Holds the Bundle from initData until bindLayout passes it to mapView.onCreate, so initData
     * has to run before bindLayout.
     */
    Bundle savedState;
    /**
     * When null, callOut does nothing.
     */
    PendingLocation pendingLocation;

    /**
     * Camera target and address-cache key source; null until refreshMap or updateLocationFor runs,
     * so startLocating, stopLocating and callOut depend on one of them running first.
     */
    LatLng currentLatLng;
    /**
     * Zoom used by every refresh animation; bindLayout starts the map at 18 before the first
     * refresh.
     */
    float zoomLevel = 16f;

    String lastAddress = "";
    /**
     * Duration in milliseconds passed to animateCamera.
     */
    private int cameraAnimDuration = 444;

    static String logTag2 = "MainAMapFragment";

    @Override
    public void initData(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
    }

    /**
     * Fetches the map lazily and registers the camera listener; bindLayout relies on it to set
     * aMap before any other map call.
     */
    private void updateSosVisibility() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.setOnCameraChangeListener(cameraChangeListener);
    }

    @Override
    public void bindLayout(View view) {
        mapView = view.findViewById(R.id.amap);
        // The MapView lifecycle must be forwarded, and onCreate comes before getMap in
        // updateSosVisibility.
        mapView.onCreate(savedState);
        updateSosVisibility();

        aMap.setMapType(2);
        com.amap.api.maps.UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);

        // An exception from these settings is swallowed, so the map keeps its default logo and
        // scale controls.
        try {
            settings.setLogoPosition(2);
            settings.setScaleControlsEnabled(true);
        } catch (Exception ex) {
            // ignored
        }

        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));

        // Each listener was built with this fragment and calls back into it.
        aMap.setOnMapLongClickListener(mapLongClickListener);
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnMarkerClickListener(mapMarkerListener);
        aMap.setOnMapLoadedListener(mapLoadedListener);
        aMap.setOnMapTouchListener(mapTouchListener);
    }

    /**
     * Inflates a new info-window view on each call and wires its amend button to a listener
     * holding this fragment.
     */
    final View setupIconClicks() {
        View view = LayoutInflater.from(activity).inflate(R.layout.infowindow_wifi_amend, null);
        view.findViewById(R.id.tv_infowindow_amend).setOnClickListener(new MainAMapAmendClickListener(this));
        return view;
    }

    /**
     * Opens ActivityWifiAmend with the selected child, wifiLocation and the stored location's
     * time, using a fade transition. wifiLocation is whatever hasWifiLocation last left there and
     * may be null.
     */
    final void isServerBanned() {
        Intent intent = new Intent(this.getActivity(), ActivityWifiAmend.class);
        intent.putExtra("tag", "wifi_amend");
        intent.putExtra("child", this.selectedChild);
        intent.putExtra("wifi", this.wifiLocation);
        LocationInfo location = DataManager.getInstance(this.getActivity()).getLocation(this.selectedChild.getImei());
        intent.putExtra("timeStamp", location.getTime());
        this.startActivity(intent);
        this.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns true only when a watch is loaded, its location type is 2 and wifiLocation is set. On
     * a cache miss it clears wifiLocation and starts loadLocationMark, so the result is false.
     */
    final boolean hasWifiLocation() {
        boolean result = false;
        if (this.watch != null) {
            // Type 2 is the type drawn with the wifi icon and circle colours elsewhere in this
            // class.
            if (this.watch.getLocationType() != 2) {
                result = false;
            } else {
                if ((DataUtil.lastTldLocations == null)
                        || (DataUtil.lastTldLocations.get(this.selectedChild.getImei()) == null)) {
                    this.wifiLocation = null;
                    DataManager.getInstance(this.activity).loadLocationMark(this.selectedChild.getImei());
                } else {
                    this.wifiLocation = DataUtil.lastTldLocations.get(this.selectedChild.getImei());
                }

                if (this.wifiLocation != null) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    void showMessageText(String imei) {
        // A blank imei sends callOut down the path that moves the watch to the pending position.
        this.imei = imei;
        this.callOut();
    }

    /**
     * Starts phone positioning through the LocationHelper singleton, with results delivered to
     * locationListener; it runs on every resume.
     */
    private void openChat() {
        this.locationManager = LocationHelper.getInstance();
        this.locationManager.init(this.getActivity(), this.locationListener);
        this.locationManager.start();
        LogUtils.log(logTag2, "开始定位手机");
    }

    /**
     * Stops only if positioning was started, so a pause before any resume is harmless.
     */
    private void hideIllustrate() {
        if (this.locationManager != null) {
            LogUtils.log(logTag2, "停止定位手机");
            this.locationManager.stop();
        }
    }

    @Override
    public void onResumeRefresh() {
        // The map resumes before positioning starts; onPauseRelease stops positioning before
        // pausing the map.
        this.mapView.onResume();
        this.openChat();
    }

    @Override
    public void onPauseRelease() {
        this.hideIllustrate();
        this.mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards to the map so its state comes back through savedState on the next onCreate.
        this.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyRelease() {
        this.mapView.onDestroy();
    }

    @Override
    public void refreshMap() {
        String emptyAddress = "";
        this.watch = DataManager.getInstance(this.activity).getLocation(this.selectedChild.getImei());
        this.watch.setImei(this.selectedChild.getImei());

        boolean locatedOk = true;
        // A fix counts as located when either coordinate is non-zero. For example, (0, 5) gets a
        // marker, but the circle test below needs both non-zero, so that fix gets no circle.
        if ((this.watch.getLatitude() != 0) || (this.watch.getLongitude() != 0)) {
            // 有定位数据
            currentLatLng = new LatLng(watch.getLatitude(), watch.getLongitude());
            this.defaultText.setVisibility(View.GONE);
        } else {
            // 默认位置
            locatedOk = false;
            currentLatLng = new LatLng(AppUtils.DEFAULT_LATITUDE, AppUtils.DEFAULT_LONGITUDE);
            this.defaultText.setVisibility(View.VISIBLE);
            this.showMessageContent(selectedChild.getImei(), defaultText, selectedChild.getName(), this.getString(R.string.default_address));
            if (locationMarker != null) {
                // Removes the old marker so a missing fix does not leave a stale position on the
                // map.
                locationMarker.destroy();
            }
        }
        // The time label is set only when the fix carries a time.
        if (this.watch.getTimeMillis() != 0) {
            this.showMessageContent(selectedChild.getImei(), this.timeText, selectedChild.getName(), AppUtils.formatTime(this.watch.getTime()));
        }

        // Removes the previous circle first so at most one accuracy circle is shown.
        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }

        if ((this.watch.getLatitude() != 0) && (this.watch.getLongitude() != 0)) {
            CircleOptions circleOptions = buildCircleOptions(currentLatLng, this.watch.getLocationType(), this.watch.getRadius());
            this.accuracyCircle = aMap.addCircle(circleOptions);
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel), cameraAnimDuration, null);
        // Types 0, 1 and 2 map to the GPS, AGPS and wifi icons; any other type passes a null icon
        // to createMarkerView.
        Drawable icon = this.watch.getLocationType() == 0 ? this.getActivity().getResources().getDrawable(R.drawable.ic_overlay_gps)
                : this.watch.getLocationType() == 1 ? this.getActivity()
                .getResources().getDrawable(R.drawable.ic_agps)
                : this.watch.getLocationType() == 2 ? this.getActivity().getResources()
                .getDrawable(R.drawable.ic_overlay_wifi) : null;
        View markerView = BitmapUtils.createMarkerView(this.getActivity(), selectedChild.getMarkPickID(), icon);
        if (locatedOk) {
            if (locationMarker != null) {
                locationMarker.destroy();
            }
            if ((this.currentLatLng.latitude != 0) || (this.currentLatLng.longitude != 0)) {
                Marker marker = aMap.addMarker(new MarkerOptions().position(currentLatLng).icon(
                        BitmapDescriptorFactory.fromView(markerView)));
                this.locationMarker = marker;
                // Info-window handling must follow the marker assignment, since showIllustrate
                // uses locationMarker.
                this.showIllustrate();
                this.refreshAll();
            }
        } else {
            // 没有定位数据
            this.addressText.setText(emptyAddress);
            this.refreshAll();
        }
    }

    /**
     * For a wifi fix with a cached mark, it schedules a refresh at 1.6 s and a clear at 10 s, and
     * repeated calls restart both timers. Otherwise it clears the marker's title and snippet and
     * hides its window, so locationMarker must be non-null.
     */
    private void showIllustrate() {
        Message message;
        if (this.watch.getLocationType() == 2
                && DataUtil.lastTldLocations != null
                && DataUtil.lastTldLocations.get(this.selectedChild.getImei()) != null) {
            // wifi 定位时延时刷新信息窗口，稍后再清除
            this.wifiHandler.removeMessages(MSG_WIFI_REFRESH);
            message = new Message();
            message.what = MSG_WIFI_REFRESH;
            this.wifiHandler.sendMessageDelayed(message, 1600);

            this.wifiHandler.removeMessages(MSG_WIFI_CLEAR);
            message = new Message();
            message.what = MSG_WIFI_CLEAR;
            this.wifiHandler.sendMessageDelayed(message, 10000);
        } else {
            locationMarker.setTitle(null);
            locationMarker.setSnippet(null);
            locationMarker.hideInfoWindow();
        }
        this.mapView.invalidate();
    }

    /**
     * Same drawing steps as refreshMap for the given key, but it also stores info for
     * startLocating, moves the camera before adding the marker, and adds the marker without a
     * second coordinate check.
     */
    final void updateLocationFor(LocationInfo info, String key) {
        String emptyAddress = "";
        this.watch = DataManager.getInstance(this.activity).getLocation(key);
        this.watch.setImei(key);
        // startLocating prefers this holder's address over the cached one.
        this.locationHolder = info;
        boolean locatedOk = true;
        if ((this.watch.getLatitude() != 0) || (this.watch.getLongitude() != 0)) {
            // 定位到了
            currentLatLng = new LatLng(watch.getLatitude(), watch.getLongitude());
            LogUtils.log("dev", "显示定位时间 time == " + this.watch.getTime());
            this.defaultText.setVisibility(View.GONE);

        } else {
            // 默认位置
            locatedOk = false;
            currentLatLng = new LatLng(AppUtils.DEFAULT_LATITUDE, AppUtils.DEFAULT_LONGITUDE);
            this.defaultText.setVisibility(View.VISIBLE);
            this.showMessageContent(selectedChild.getImei(), defaultText, selectedChild.getName(), this
                    .getString(R.string.default_address));
            if (locationMarker != null) {
                locationMarker.destroy();
            }
        }
        if (this.watch.getTimeMillis() != 0) {
            this.showMessageContent(selectedChild.getImei(), this.timeText, selectedChild.getName(), AppUtils.formatTime(this.watch
                    .getTime()));
        } else {
            this.showMessageContent(selectedChild.getImei(), this.timeText, selectedChild.getName(), AppUtils.formatTime(this.watch
                    .getTime()));
        }

        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }
        if ((this.watch.getLatitude() != 0) && (this.watch.getLongitude() != 0)) {
            CircleOptions circleOptions = buildCircleOptions(currentLatLng, this.watch.getLocationType(), this.watch.getRadius());
            this.accuracyCircle = aMap.addCircle(circleOptions);
        }

        Drawable icon = this.watch.getLocationType() == 0 ? this.activity.getResources().getDrawable(R.drawable.ic_overlay_gps)
                : this.watch.getLocationType() == 1 ? this.activity.getResources().getDrawable(R.drawable.ic_agps)
                : this.watch.getLocationType() == 2 ? this.activity.getResources().getDrawable(R.drawable.ic_overlay_wifi) : null;
        View markerView = BitmapUtils.createMarkerView(this.getActivity(), selectedChild.getMarkPickID(), icon);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel), cameraAnimDuration, null);
        if (locatedOk) {
            if (locationMarker != null) {
                locationMarker.destroy();
            }
            Marker marker = aMap.addMarker(new MarkerOptions().position(currentLatLng).icon(
                    BitmapDescriptorFactory.fromView(markerView)));
            this.locationMarker = marker;
            this.showIllustrate();
            this.refreshAll();
        } else {
            // 没有定位数据
            this.addressText.setText(emptyAddress);
        }
        this.refreshAll();
    }

    /**
     * Debounces updates: calls at 0 s and 1 s leave only the second message, delivered at 2.5 s
     * with its WatchMessage. A shown info window is hidden right away, which needs locationMarker
     * to exist.
     */
    @Override
    public void updateLocation(LocationInfo info, String imei) {
        if (this.addressHandler != null) {
            this.addressHandler.removeMessages(MSG_ADDRESS_DELAY);
        }
        Message message = new Message();
        message.what = MSG_ADDRESS_DELAY;
        message.obj = new WatchMessage(info, imei);
        this.addressHandler.sendMessageDelayed(message, 1500);
        if (AppUtils.infoWindowShown) {
            this.locationMarker.hideInfoWindow();
        }
    }

    /**
     * Address lookup runs in order. First the cache is read under latitude and longitude
     * concatenated as text, so 39.9 and 116.4 give the key 39.9116.4. A non-empty locationHolder
     * address then overrides it. If nothing is found, an async reverse geocode is started.
     */
    @Override
    public void startLocating() {
        String str;
        str = AddressCache.getAddress(activity, new StringBuilder().append(currentLatLng.latitude).append(currentLatLng.longitude).toString(),
                "");
        if (locationHolder != null && !TextUtils.isEmpty(locationHolder.getAddress())) {
            str = locationHolder.getAddress();
        }
        if ("".equals(str) || str == null) {
            // The geocoder is created once and reused; results arrive at geocodeListener, not
            // here.
            if (geocoder == null) {
                geocoder = new GeocodeSearch(getActivity());
                geocoder.setOnGeocodeSearchListener(geocodeListener);
            }
            LatLonPoint ll = new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude);
            // 200 m search radius in the AMap coordinate system.
            RegeocodeQuery query = new RegeocodeQuery(ll, 200, "autonavi");
            geocoder.getFromLocationAsyn(query);
        } else {
            addressText.setText(str);
        }
    }

    @Override
    public void updateUi() {
        this.refreshMap();
    }

    @Override
    public void onAddressResolved(MKAddrInfo result) {

    }

    @Override
    public void refreshSideBar() {

    }

    @Override
    public void stopLocating() {
        // Only re-centres the camera on currentLatLng.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel),
                cameraAnimDuration, null);
    }

    /**
     * Radius comes straight from the watch's accuracy value in metres. Types 0, 1 and 2 get their
     * own stroke and fill colours; any other type keeps the CircleOptions default colours, with
     * the same 2 px stroke.
     */
    public CircleOptions buildCircleOptions(LatLng latLng, int locationType, int radius) {
        CircleOptions tmp = new CircleOptions();
        tmp.center(latLng);
        tmp.strokeWidth(2.0f);
        tmp.radius((double) radius);
        if (locationType == 0) {
            tmp.strokeColor(-16776961);
            tmp.fillColor(855638271);
        } else if (locationType == 1) {
            tmp.strokeColor(-16711936);
            tmp.fillColor(855703296);
        } else if (locationType == 2) {
            tmp.strokeColor(-65536);
            tmp.fillColor(872349696);
        }
        return tmp;
    }

    /**
     * Two uses of pendingLocation: with imei set, it draws the phone marker relative to the watch;
     * with imei blank, it moves the watch onto the phone position.
     */
    private void callOut() {
        if (pendingLocation != null) {
            if (StringUtils.isNotBlank(imei)) {
                LogUtils.log(logTag2, "亲子查询功能");
                drawDistanceMarker(currentLatLng, pendingLocation.latLng);

            } else {
                LogUtils.log(logTag2, "手机和手表在一起");
                if (watch != null) {
                    String watchImei = watch.getImei();
                    LocationInfo tempLi = DataManager.getInstance(activity).getLocation(watchImei);

                    double latitude = pendingLocation.latLng.latitude;
                    double longitude = pendingLocation.latLng.longitude;
                    watch.setLatitude(latitude);
                    watch.setLongitude(longitude);
                    watch.setTime(tempLi.getTime());
                    watch.setLocationType(tempLi.getLocationType());
                    // Reports the new position to the server under code 4 with the current
                    // session.
                    SocketClient.sendLocation(AppUtils.getSession(), 4, watch.getImei(), latitude, longitude);
                    // Caches the pending address under the same concatenated key that
                    // startLocating reads, so no geocode is needed.
                    AddressCache.saveAddress(activity, new StringBuilder().append(watch.getLatitude()).append(watch.getLongitude()).toString(), pendingLocation.address);
                    DataManager.getInstance(activity).saveLocation(watch, watch.getImei(), null);
                    String currentImei = AppUtils.getPreference(activity, "current_imei", SocketClient.defaultImei);
                    // Triggers the debounced redraw only when this watch is the current device
                    // saved in preferences.
                    if (StringUtils.isNotBlank(watch.getImei()) && currentImei.equals(watch.getImei()) && StringUtils.isNotBlank(currentImei)) {
                        updateLocation(watch, currentImei);
                    }
                }
            }
        }
    }

    /**
     * Places the marker at wifiRadius, rotated by the angle from wifiRadius to node. The icon
     * depends on distance: 499.9 m gives myloc_overlay2, and 500 m or more gives myloc_overlay.
     */
    protected void drawDistanceMarker(LatLng node, LatLng wifiRadius) {
        float angle = LocationHelper.calculateAngle(wifiRadius, node);
        // Removes the previous phone marker so only one is shown.
        if (this.phoneMarker != null) {
            this.phoneMarker.remove();
        }

        float distance = AMapUtils.calculateLineDistance(new LatLng(node.latitude, node.longitude), new LatLng(wifiRadius.latitude, wifiRadius.longitude));
        LogUtils.log(logTag2, "手机和手表距离：" + distance);
        View iconView = distance >= 500 ? BitmapUtils.createIconView(this.getActivity(), this.getActivity().getResources().getDrawable(R.drawable.myloc_overlay))
                : BitmapUtils.createIconView(this.getActivity(), this.getActivity().getResources().getDrawable(R.drawable.myloc_overlay2));
        Marker marker = aMap.addMarker(new MarkerOptions().position(wifiRadius).icon(BitmapDescriptorFactory.fromView(iconView)));

        this.phoneMarker = marker;
        this.phoneMarker.setRotateAngle(angle);
        this.phoneMarker.setVisible(true);
        // Tags the marker with "mobile" so click handling can tell it apart from the watch marker.
        this.phoneMarker.setObject("mobile");
        // Centres on the phone position at zoom 16 with the default animation duration.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(wifiRadius, 16f));
    }

    /**
     * Carries updateLocation's arguments through the addressHandler message obj.
     */
    class WatchMessage {
        LocationInfo location;
        String imei;

        public WatchMessage(LocationInfo info, String key) {
            location = info;
            imei = key;
        }
    }

    /**
     * Phone position and address consumed by callOut; the address is written to AddressCache.
     */
    class PendingLocation {
        LatLng latLng;
        String address;
    }

    /**
     * Built at field initialisation with a reference to this fragment, so they exist before
     * initData and bindLayout.
     */
    AMap.OnCameraChangeListener cameraChangeListener = new MainAMapCameraChangeListener(this);

    private AMap.OnMapTouchListener mapTouchListener = new MainAMapTouchListener(this);

    private AMap.OnMapClickListener mapClickListener = new MainAMapClickListener(this);

    private AMap.OnMapLoadedListener mapLoadedListener = new MainAMapLoadedListener(this);

    private AMap.OnMapLongClickListener mapLongClickListener = new MainAMapLongClickListener(this);

    private AMap.OnMarkerClickListener mapMarkerListener = new MainAMapMarkerClickListener(this);

    /**
     * Receives the MSG_WIFI_REFRESH and MSG_WIFI_CLEAR messages scheduled by showIllustrate.
     */
    Handler wifiHandler = new MainAMapWifiHandler(this);

    /**
     * Receives the debounced MSG_ADDRESS_DELAY messages posted by updateLocation.
     */
    Handler addressHandler = new MainAMapAddressHandler(this);

    /**
     * Gets the reverse-geocode results requested by startLocating.
     */
    GeocodeSearch.OnGeocodeSearchListener geocodeListener = new MainAMapGeocodeListener(this);

    /**
     * Passed to LocationHelper in openChat to receive phone fixes.
     */
    com.amap.api.location.AMapLocationListener locationListener = new MainAMapLocationListener(this);
}
