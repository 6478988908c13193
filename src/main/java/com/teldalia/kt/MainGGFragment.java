/*
 * Shows the selected device's last reported location on a Google map: a marker built from two
 * merged icons, an accuracy circle colored by location type, and the time and address in the base
 * fragment's text views. refreshMap and updateLocation both read the latest LocationInfo from
 * DataManager and set the shared position, lastLocation and marker fields. startLocating,
 * stopLocating and drawOverlay rely on position, so one of those two must have run first. Tapping
 * the marker's info window can open ActivityWifiAmendGoogle for type-2 locations, through delayed
 * handler messages. The phone's own location updates redraw a rotated ground overlay anchored at
 * the device position.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.search.MKAddrInfo;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.beens.LocationMark;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.map.MapFactory;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.BitmapUtils;
import com.teldalia.kt.utils.DataUtil;
import com.teldalia.kt.utils.LocationHelper2;
import com.teldalia.kt.utils.LogUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MainGGFragment extends BaseMapFragment {
    private static final String TAG2 = "MainGGFragment";
    /**
     * Message codes for timeoutHandler. They must stay distinct, because the handler switches on
     * them and removeMessages cancels by code.
     */
    private static final int WHAT_REFRESH_TIMEOUT = 6543;
    private static final int WHAT_REFRESH_WIFI = 6544;
    private static final int markerDelayMs = 1500;

    /**
     * Built in initData and attached in bindLayout; its lifecycle calls are forwarded from the
     * resume, pause and destroy hooks below.
     */
    private  MapView mapView;
    /**
     * Map center for the current device, set by refreshMap or updateLocation. It is also the
     * anchor for the ground overlay and the key source for the address cache.
     */
    LatLng position;
    GoogleMap map;
    Marker marker;
    /**
     * Latest location read from DataManager for the selected IMEI; its location type decides
     * circle color, icon and whether a Wi-Fi amend is offered.
     */
    private LocationInfo lastLocation;

    /**
     * Filled by setupLongClicks from DataUtil.lastTldLocations and passed to the amend activity.
     * It keeps its value between calls until replaced.
     */
    private LocationMark wifiLocationMark;  //wifi定位信息


    /**
     * Reused for every drawOverlay call; only its position and image are reset each time.
     */
    GroundOverlayOptions overlayOptions;

    GroundOverlay overlay;

    private LocationHelper2 locationHelper;
    /**
     * Static, so the sizes are computed once per process and shared by all instances; both zero
     * means not yet computed.
     */
    private static int overlayWidth = 0;
    private static int overlayHeight = 0;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The MapView is created in code, not inflated, and fills its FrameLayout parent.
        mapView = new MapView(activity);
        mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // MapView needs the host's lifecycle calls forwarded to it, starting with onCreate and the
        // saved state.
        mapView.onCreate(savedInstanceState);
        LogUtils.e("maplog", "google地图");
    }

    @Override
    public void bindLayout(View parent) {
        // Requires initData to have run already, because mapView is added here and the map is
        // created from it.
        FrameLayout frameLayout = (FrameLayout) parent.findViewById(R.id.isg_MapRoot);
        frameLayout.addView(mapView);
        GoogleMap googleMap = new MapFactory(activity).createMap(mapView, 1, false);
        this.map = googleMap;
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
        });

        // Both listeners are fields initialized at construction, so they already exist when this
        // runs.
        map.setOnMarkerClickListener(markerClickListener);
        map.setOnInfoWindowClickListener(infoWindowClickListener);

    }



    /**
     * Toggles the info window only for markers with both a title and a snippet. Returning true in
     * every case consumes the click, so the map's default marker behavior does not run.
     */
    private GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getTitle() != null && marker.getSnippet() != null) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
            }
            // true tells the map the click was handled, even when nothing was toggled.
            return true;
        }
    };

    private GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    /**
     * Checks the Wi-Fi amend conditions first. If they hold, isServerBanned schedules the amend;
     * otherwise the window is just closed.
     */
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            //先判断位置信息是否足够
            if (setupLongClicks()) {
                isServerBanned();
            } else {
                marker.hideInfoWindow();
            }

        }
    };

    /**
     * Runs the delayed steps scheduled by isServerBanned on the thread that created the fragment.
     * The timeout closes the info window of the last added marker; the Wi-Fi code opens the amend
     * screen.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH_TIMEOUT:
                    if (marker != null) {
                        marker.hideInfoWindow();
                    }
                    break;
                case WHAT_REFRESH_WIFI:
                    updateSosVisibility();
                    break;
            }
        }
    };

    /**
     * Receives code 3 from AddressLookupTask so the address text view is updated on the handler's
     * thread, not on the worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // addressText2 is written by the worker before this message is sent. After a
                // geocoder IOException it still holds the previous address, initially "".
                case 3:
                    addressText.setText(addressText2);
                    break;
            }
        }
    };

    /**
     * 判断是否可以进行wifi修正
     *
     * @return true：可以，false：不可以
     */
    final boolean setupLongClicks() {
        // Only type-2 locations qualify. A null lastLocation, which is the case before any
        // refresh, returns false.
        if (lastLocation != null && lastLocation.getLocationType() == 2) {

            // When the map has no entry for this IMEI, the earlier wifiLocationMark is kept, so a
            // mark stored by a previous call can still make this return true.
            if (DataUtil.lastTldLocations != null && DataUtil.lastTldLocations.get(selectedChild.getImei()) != null) {
                wifiLocationMark = DataUtil.lastTldLocations.get(selectedChild.getImei());
                LogUtils.debug(TAG2, "imei==" + selectedChild.getImei());
            }
            if (wifiLocationMark == null) {
                LogUtils.debug(TAG2, "LoveRoundService.tldLocationMark.get(child.getImei()) == null");
                return false;
            }
            return true;
        } else {
            LogUtils.debug(TAG2, "不满足wifi修正条件" + lastLocation);
            return false;
        }
    }

    /**
     * wifi修正
     */
    final void updateSosVisibility() {

        // Extras: a fixed tag, the selected child, the stored Wi-Fi mark and the time of
        // DataManager's last location for the same IMEI.
        Intent intent = new Intent(getActivity(), ActivityWifiAmendGoogle.class);
        intent.putExtra("tag", "wifi_amend");
        intent.putExtra("child", selectedChild);
        intent.putExtra("wifi", wifiLocationMark);
        // Assumes DataManager returns a non-null location for this IMEI, as refreshMap also does.
        intent.putExtra("timeStamp", DataManager.getInstance(getActivity()).getLastLocation(selectedChild.getImei()).getTime());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Inflates the amend info-window layout without a parent, so the root's layout params are not
     * applied. Its amend text view opens the same screen as the delayed Wi-Fi message.
     */
    final View setupIconClicks() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View infoWindow = inflater.inflate(R.layout.infowindow_wifi_amend, null);

        infoWindow.findViewById(R.id.tv_infowindow_amend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateSosVisibility();
            }
        });
        return infoWindow;
    }

    /**
     * 满足wifi修正条件时延时发送修正及超时消息，否则隐藏信息窗
     */
    private void isServerBanned() {
        // Re-checks the conditions without a null check on lastLocation. It is only reached after
        // setupLongClicks returned true, which needs a non-null lastLocation.
        if (lastLocation.getLocationType() == 2 && DataUtil.lastTldLocations != null && DataUtil.lastTldLocations.get(selectedChild.getImei()) != null) {
            // Removing pending messages before sending means repeated taps keep a single pending
            // message of each kind. The amend screen opens 1.6 s after the last tap, and the
            // window closes 10 s after it.
            timeoutHandler.removeMessages(WHAT_REFRESH_WIFI);
            Message wifiMessage = new Message();
            wifiMessage.what = WHAT_REFRESH_WIFI;
            timeoutHandler.sendMessageDelayed(wifiMessage, 1600L);
            timeoutHandler.removeMessages(WHAT_REFRESH_TIMEOUT);
            Message timeoutMessage = new Message();
            timeoutMessage.what = WHAT_REFRESH_TIMEOUT;
            timeoutHandler.sendMessageDelayed(timeoutMessage, 10000L);
        } else {
            // Clearing title and snippet makes markerClickListener skip this marker from now on,
            // so its info window can no longer be toggled open.
            marker.setTitle(null);
            marker.setSnippet(null);
            marker.hideInfoWindow();
        }

        mapView.invalidate();
    }

    @Override
    public void onResumeRefresh() {
        // Location updates for the overlay resume only after showMessageText has created
        // locationHelper.
        mapView.onResume();
        if (locationHelper != null) {
            locationHelper.start();
        }
    }

    @Override
    public void onPauseRelease() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
        mapView.onPause();
    }

    @Override
    public void onDestroyRelease() {
        // Passing null drops every pending message and callback, so no delayed amend or timeout
        // fires after the view is gone.
        timeoutHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    @Override
    public void refreshMap() {

        boolean showMarker = false;
        // Assumes a non-null result; the IMEI is copied onto it before any other use.
        lastLocation = DataManager.getInstance(activity).getLastLocation(selectedChild.getImei());
        lastLocation.setImei(selectedChild.getImei());
        // Both coordinates zero means no fix. The map then centers on AppUtils' default point,
        // shows the default text and draws no marker.
        if (lastLocation.getLatitude() == 0 && lastLocation.getLongitude() == 0) {
            position = new LatLng(AppUtils.DEFAULT_LATITUDE, AppUtils.DEFAULT_LONGITUDE);
            defaultText.setVisibility(View.VISIBLE);
            showMessageContent(selectedChild.getImei(),defaultText,  selectedChild.getName(), getString(R.string.default_address));
        } else {
            //"位置信息服务器传送过来的位置。。。"
            position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            defaultText.setVisibility(View.GONE);
            showMarker = true;
        }

        // The check uses getLocationTime, but the text is formatted from getTime.
        if (lastLocation.getLocationTime()!= 0){
            //显示时间
            showMessageContent(selectedChild.getImei(),timeText,  selectedChild.getName(), AppUtils.formatTime(lastLocation.getTime()));
            LogUtils.debug(TAG2,"lastLocation.getTime()=="+lastLocation.getTime());
        }else{
            //显示默认时间
            showMessageContent(selectedChild.getImei(),timeText,  selectedChild.getName(), getString(R.string.default_address));
        }

        // Clearing removes the previous marker, circle and overlays before new ones are added.
        map.clear();

        // The circle needs both coordinates non-zero. A fix at latitude 0, longitude 5 still gets
        // a marker, but no circle.
        if (lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0) {
            // A type-1 location uses a 1000 m radius when AppUtils reports the AGPS radius as
            // fixed; otherwise the reported radius is used.
            if (lastLocation.getLocationType()==1 && AppUtils.isAgpsRadiusFixed(activity)){
                map.addCircle(createCircleOptions(position, lastLocation.getLocationType(),1000));
            }else{
                map.addCircle(createCircleOptions(position, lastLocation.getLocationType(),lastLocation.getRadius()));
            }
        }

        if (overlay != null) {
            overlay.remove();
        }

        // getMarkPickID must be a valid index into MarkerIcons.ICONS, or this throws.
        Drawable icon = getResources().getDrawable(MarkerIcons.ICONS[selectedChild.getMarkPickID()]);
        Drawable icon_location = null;
        // Type 0 picks ic_overlay_gps, 1 ic_agps and 2 ic_overlay_wifi; any other type leaves
        // icon_location null.
        if (lastLocation.getLocationType() == 0) {
            icon_location = getResources().getDrawable(R.drawable.ic_overlay_gps);
        } else if (lastLocation.getLocationType() == 1) {
            icon_location = getResources().getDrawable(R.drawable.ic_agps);
        } else if (lastLocation.getLocationType() == 2) {
            icon_location = getResources().getDrawable(R.drawable.ic_overlay_wifi);
        }

        // The camera moves to position at zoom 13 in both branches, so even the default point is
        // centered.
        Bitmap bitmap = BitmapUtils.mergeIcons(getActivity(), icon, icon_location);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 13));
        // A new marker replaces the reference; the old one was already removed by map.clear().
        if (showMarker) {
            marker = map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            refreshAll();
        } else {
            addressText.setText("");
            refreshAll();
        }

    }

    @Override
    public void startLocating() {

        // Coordinates are concatenated without a separator; latitude 22.5 and longitude 114.1 give
        // the key "22.5114.1".
        String ggLot = position.latitude + "" + position.longitude;
        String strAddress = AddressCache.get(activity, ggLot, "");

        // An address already carried by lastLocation takes priority over the cached one.
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getAddress())) {
            strAddress = lastLocation.getAddress();
        }
        // Only an empty result starts background geocoding; the text view is then filled later
        // through addressHandler.
        if ("".equals(strAddress) || strAddress == null) {
            //打开异步加载显示本地化地址
            new Thread(new AddressLookupTask()).start();
        } else {
            addressText.setText(strAddress);
        }
    }

    @Override
    public void updateLocation(LocationInfo location, String imei) {
        boolean showMarker = false;
        // Same flow as refreshMap, but reads by the imei argument and does not remove the ground
        // overlay.
        lastLocation = DataManager.getInstance(activity).getLastLocation(imei);

        if (lastLocation.getLatitude() == 0 && lastLocation.getLongitude() == 0) {
            LogUtils.e(TAG2," 使用默认位置。。。");
            position = new LatLng(AppUtils.DEFAULT_LATITUDE, AppUtils.DEFAULT_LONGITUDE);
            defaultText.setVisibility(View.VISIBLE);
            showMessageContent(selectedChild.getImei(),defaultText,  selectedChild.getName(), getString(R.string.default_address));
        } else {
            LogUtils.e(TAG2,"使用服务器传送过来的位置。。。");
            position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            defaultText.setVisibility(View.GONE);
            showMarker = true;
        }

        if (lastLocation.getLocationTime()!= 0){
            //显示时间
            showMessageContent(selectedChild.getImei(),timeText,  selectedChild.getName(), AppUtils.formatTime(lastLocation.getTime()));
        }else{
            //显示默认时间
            showMessageContent(selectedChild.getImei(),timeText,  selectedChild.getName(), getString(R.string.default_address));
        }

        map.clear();

        if (lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0) {
            if (lastLocation.getLocationType()==1 && AppUtils.isAgpsRadiusFixed(activity)){
                map.addCircle(createCircleOptions(position, lastLocation.getLocationType(),1000));
            }else{
                // Here the radius comes from the location argument, while the type comes from the
                // stored lastLocation.
                map.addCircle(createCircleOptions(position,lastLocation.getLocationType(),location.getRadius()));
            }

        }

        Drawable icon = getResources().getDrawable(MarkerIcons.ICONS[selectedChild.getMarkPickID()]);
        Drawable icon_location = null;
        if (lastLocation.getLocationType() == 0) {
            icon_location = getResources().getDrawable(R.drawable.ic_overlay_gps);
        } else if (lastLocation.getLocationType() == 1) {
            icon_location = getResources().getDrawable(R.drawable.ic_agps);
        } else if (lastLocation.getLocationType() == 2) {
            icon_location = getResources().getDrawable(R.drawable.ic_overlay_wifi);
        }

        Bitmap bitmap = BitmapUtils.mergeIcons(getActivity(), icon, icon_location);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 13));
        if (showMarker) {
            marker = map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            refreshAll();
        } else {
            addressText.setText("");
        }

        refreshAll();
    }

    @Override
    public void onAddressResolved(MKAddrInfo result) {

    }

    @Override
    public void stopLocating() {
        // Recenters on the last computed position at zoom 13, undoing the zoom 15 set by
        // drawOverlay.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 13));
    }

    /**
     * Radius is in meters. The colors are ARGB: type 0 blue, 1 green, 2 red. Each has an opaque 2
     * px stroke and a fill at alpha 0x33 (about 20%). Other types keep the CircleOptions default
     * colors.
     */
    public CircleOptions createCircleOptions(LatLng latLng, int locationWay, int radius) {
        CircleOptions overlay = new CircleOptions();
        overlay.center(latLng);
        overlay.strokeWidth((float) 2.0);
        overlay.radius(radius);
        if (locationWay == 0) {
            overlay.strokeColor(0xff0000ff);
            overlay.fillColor(0x330000ff);
        } else if (locationWay == 1) {
            overlay.strokeColor(0xff00ff00);
            overlay.fillColor(0x3300ff00);
        } else if (locationWay == 2) {
            overlay.strokeColor(0xffff0000);
            overlay.fillColor(0x33ff0000);
        }

        return overlay;
    }

    /**
     * 线程内根据经纬度查询地址
     */
    private class AddressLookupTask implements Runnable {

        @Override
        public void run() {
            LogUtils.debug("location", "doInBackground  所有对象位置");
            Geocoder geocoder = new Geocoder(getActivity());
            List<Address> addresses = null;
            // position is read once at the start, so a later refresh does not change the point
            // being looked up.
            double lat = position.latitude;
            double lon = position.longitude;
            // Asks for at most one result; getFromLocation blocks, which is why this runs on its
            // own thread.
            try {
                LogUtils.debug("location", "ActivityAllTrackerLocationGoogle  单点定位地址解析开始");
                addresses = geocoder.getFromLocation(lat, lon, 1);
                LogUtils.debug("location", "ActivityAllTrackerLocationGoogle 单点定位地址解析结束");
            } catch (IOException e) {
                // On failure, code 3 is still sent, so the view shows whatever addressText2 held
                // before.
                e.printStackTrace();
                LogUtils.debug("location", "-------AllTrackerLocatoinGoogle addressText==" + addressText2);
                Message addressMsg = Message.obtain();
                addressMsg.what = 3;
                addressHandler.sendMessage(addressMsg);
            }
            // A null list or an empty list means nothing is posted, and the text view keeps its
            // content.
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                // The first address line is used only when getMaxAddressLineIndex is at least 0.
                // After a space, the country, locality, sublocality, thoroughfare and
                // subthoroughfare follow with no separators; null parts become "".
                addressText2 = String.format("%s %s%s%s%s%s",
                        address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
                        address.getCountryName() == null ? "" : address.getCountryName(),
                        address.getLocality() == null ? "" : address.getLocality(),
                        address.getSubLocality() == null ? "" : address.getSubLocality(),
                        address.getThoroughfare() == null ? "" : address.getThoroughfare(),
                        address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare());
                Message addressMsg = Message.obtain();
                addressMsg.what = 3;
                addressHandler.sendMessage(addressMsg);
            }
        }

    }

    /**
     * Shared between AddressLookupTask's worker thread and addressHandler; written before each
     * code-3 message is sent.
     */
    String addressText2 = "";

    @Override
    public void updateUi() {
        refreshMap();
    }

    @Override
    void showMessageText(String positionMore) {
        // Fetches the LocationHelper2 instance bound to this fragment's listener; stopping before
        // starting restarts updates cleanly.
        locationHelper = LocationHelper2.getInstance(getActivity(), locationListener);
        locationHelper.stop();
        locationHelper.start();
    }


    locationListener locationListener = new locationListener();
    private class locationListener implements LocationListener{
        @Override
        public void onLocationChanged(Location location) {
            // Each phone location update redraws the overlay at the device position, rotated by
            // the bearing between the two points.
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
            drawOverlay(loc,position);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Only AVAILABLE keeps updates running; any other status stops them until the provider
            // reports again.
            if (LocationProvider.AVAILABLE == status) {
                locationHelper.start();
            } else {
                locationHelper.stop();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            locationHelper.start();
        }   

        @Override
        public void onProviderDisabled(String provider) {
            locationHelper.stop();
        }
    };

    protected void drawOverlay(LatLng loc, LatLng position) {
        // Sizes come from the default display: for example, a 1080 x 1920 screen gives 864 x 1152.
        if (overlayWidth == 0 && overlayHeight == 0) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            overlayWidth = (int)(display.getWidth() * 0.8);
            overlayHeight = (int)(display.getHeight() * 0.6);
        }
        // The order of arguments is position first, then the phone location loc.
        float bear = LocationHelper2.getBearing(position, loc);

        if (overlayOptions == null) {
            overlayOptions = new GroundOverlayOptions();
        }
        if (overlay != null) {
            overlay.remove();
        }
        // Anchors the image at the device position, 50 m wide. setDimensions below then sets it to
        // 100 m by 170 m.
        overlayOptions.position(position, 50);
        overlayOptions.image(BitmapDescriptorFactory.fromResource(R.drawable.myloc_overlay));
        overlay = map.addGroundOverlay(overlayOptions);
        overlay.setBearing(bear);
        overlay.setDimensions(100, 170);
        // The camera centers on the device position at zoom 15, not on the phone's location.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));

    }

    @Override
    public void refreshSideBar() {
        // Removes only the ground overlay; the marker and circle stay.
        if (overlay != null) {
            overlay.remove();
        }
    }

    /**
     * Reverse-geocodes on AsyncTask's background thread and writes the result to the same address
     * text view and address cache that startLocating uses.
     */
    private class GeocodeTask extends AsyncTask {

        Context context;

        public GeocodeTask(Context mContext) {
            super();
            context = mContext;
        }

        // Find the address of a LatLng
        protected String reverseGeocode(LatLng... params) {
            // Uses the default locale, unlike AddressLookupTask's geocoder, which is created
            // without a locale.
            Geocoder geocoder =
                    new Geocoder(context, Locale.getDefault());

            // Get the first LatLng point in the array
            LatLng point = params[0];

            // Create an empty string for holding the address
            String strAddress = "";

            // Get the current latitude and longitude of the selected marker
            double lat = point.latitude;
            double lng = point.longitude;

            // Create an empty list of addresses
            List<Address> addresses = null;

            try {
                // Get a maximum of 1 address
                // based on the input latitude and longitude
                addresses = geocoder.getFromLocation(
                        lat, lng, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns "" when the lookup failed or found nothing; otherwise country, locality,
            // sublocality and street parts, joined as in AddressLookupTask but without the address
            // line.
            if (null != addresses && addresses.size() > 0) {
                Address address = addresses.get(0);
                String addressText = String.format(
                        "%s %s%s%s%s",
                        address.getCountryName() == null ? ""
                                : address.getCountryName(), address
                                .getLocality() == null ? "" : address
                                .getLocality(), address
                                .getSubLocality() == null ? "" : address
                                .getSubLocality(), address
                                .getThoroughfare() == null ? "" : address
                                .getThoroughfare(), address
                                .getSubThoroughfare() == null ? ""
                                : address.getSubThoroughfare());
                strAddress = addressText;

                // The cache key is built from the fragment's position field, not from the
                // looked-up point, in the same format startLocating reads.
                AddressCache.put(activity, position.latitude + "" + position.longitude, addressText);
            }

            LogUtils.e(TAG2,"解析谷歌官方地址，返回的地址信息》》》" + strAddress);
            return strAddress;
        }


        /**
         * Runs on the UI thread after doInBackground, so the text view can be set directly.
         */
        @Override
        protected void onPostExecute(Object result) {
            // Display the current address in the UI
            showAddress((String)result);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The params are treated as LatLng points, and only the first is used.
            return reverseGeocode((LatLng[])params);
        }

        protected void showAddress(String strAddress) {
            addressText.setText(strAddress);
        }
    }
}
