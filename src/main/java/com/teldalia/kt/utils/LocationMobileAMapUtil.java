/*
 * startLocating spawns a thread that starts a single high-accuracy AMapLocationClient. Its
 * listener stores the coordinates and posts locatedMessage to handler, where onLocationResolved
 * starts the reverse-geocode thread, broadcasts the fix and releases the client. The geocode
 * listener posts addressMessage, and updateAddress publishes the result. The flags locateNeeded
 * and geocodeNeeded, together with the two attempt counters, decide whether each thread does any
 * work. The client is static, so stopMobileLocation always acts on the one shared client.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.LoveAroundApp;

import java.util.concurrent.Executors;

/**
 * Process-wide helper that takes one AMap fix of the phone and then reverse-geocodes it. The fix
 * is announced with the "com.teldalia.kt.locmobile" broadcast and the address with
 * "com.teldalia.kt.mobileaddress". Results stay readable in address, poiName and getLatLng.
 */
public class LocationMobileAMapUtil {

    /**
     * Lazily created singleton, bound to the application context from LoveAroundApp.
     */
    private static LocationMobileAMapUtil mLocationMobileAMapUtil;

    private Context context;

    private LatLng latLng;

    private GeocodeSearch geocodeSearch;

    public String address = "";

    public String poiName = "";

    private double latitude, longitude;

    /**
     * At most one client exists at a time, because startAMapLocation destroys the earlier one
     * first.
     */
    private static AMapLocationClient mLocationManagerProxy;

    private static LocalAMapLocationListener mListener;

    /**
     * Set by startLocating and by a failed fix, cleared by a good fix; LocMobileThread checks it.
     */
    private boolean locateNeeded = true;

    private boolean geocodeNeeded = true;

    /**
     * Message codes for handler: 1 means a fix was stored, 2 means an address arrived.
     */
    private int locatedMessage = 1;

    private int locateAttempts = 0;

    private int addressMessage = 2;

    private int geocodeAttempts = 0;

    /**
     * Passed as the tag argument with the address broadcast.
     */
    private String tag = LocationMobileAMapUtil.class.getSimpleName();

    private LocationMobileAMapUtil(Context context) {
        this.context = context;
    }

    private void requestAddress(LatLonPoint point, String type) {
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new mOnGeocodeSearchListener());

        // 第一个参数是LatLonPoint类型，第二个参数为搜索范围，第三个参数为坐标系
        RegeocodeQuery query = new RegeocodeQuery(point, 50, "autonavi");

        // 异步请求（经纬度转换地址）结果通过GeocodeSearch.OnGeocodeSearchListener这个接口回调
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Builds a new one-shot client on each call, after stopping any earlier one.
     */
    private void startAMapLocation() {
        stopMobileLocation();
        mLocationManagerProxy = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位
        mLocationOption.setOnceLocation(true);
        //设置定位监听
        mLocationManagerProxy.setLocationListener(new LocalAMapLocationListener());
        // 设置定位参数
        mLocationManagerProxy.setLocationOption(mLocationOption);
        mLocationManagerProxy.startLocation();
    }

    /**
     * The first call also creates handler, which binds to the calling thread's Looper, so that
     * thread must have one.
     */
    public static LocationMobileAMapUtil getInstance() {
        if (mLocationMobileAMapUtil == null) {
            synchronized (LocationMobileAMapUtil.class) {
                if (mLocationMobileAMapUtil == null) {
                    mLocationMobileAMapUtil = new LocationMobileAMapUtil(LoveAroundApp.mAppContext);
                }
            }
        }
        return mLocationMobileAMapUtil;
    }

    /**
     * Runs on the handler's thread. geocodeNeeded is forced on so every new fix is looked up. The
     * fix broadcast goes out at once while the lookup runs on another thread, so listeners can see
     * new coordinates alongside the old address.
     */
    private void onLocationResolved() {
        latLng = new LatLng(latitude, longitude);
        geocodeNeeded = true;
        Executors.defaultThreadFactory().newThread(new GetAddressThread()).start();
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmobile", context);
        stopMobileLocation();
    }

    public class GetAddressThread implements Runnable {
        public void run() {
            try {
                // Requests only while geocodeNeeded is set and fewer than five attempts were made.
                // A refused run resets the counter instead of requesting. A successful answer
                // clears geocodeNeeded, and a failed one or a new fix sets it again.
                if (geocodeNeeded && geocodeAttempts < 5) {
                    geocodeAttempts++;
                    LatLonPoint llp = new LatLonPoint(latitude, longitude);
                    requestAddress(llp, tag);
                } else {
                    geocodeAttempts = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroys the shared client and clears the fields. It does nothing else when no client
     * exists.
     */
    public static void stopMobileLocation() {
        mListener = null;
        if (null != mLocationManagerProxy) {
            mLocationManagerProxy.onDestroy();
        }
        mLocationManagerProxy = null;
    }

    public class LocalAMapLocationListener implements AMapLocationListener {   //定位监听器

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A fix needs error code 0 and non-zero coordinates. Anything else sets locateNeeded
            // and keeps the previous coordinates; nothing here retries, so a new startLocating
            // call is needed.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                locateNeeded = false;
                if (aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0) {
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    handler.sendEmptyMessage(locatedMessage);
                } else {
                    locateNeeded = true;
                    return;
                }
            } else {
                locateNeeded = true;
                return;
            }
        }
    }

    public class LocMobileThread implements Runnable {
        public void run() {
            try {
                // Each startLocating counts one attempt, and nothing in this class resets the
                // counter after a good fix. Worked: calls 1 to 5 locate, call 6 only resets the
                // counter to 0, and call 7 locates again.
                if (locateNeeded && locateAttempts < 5) {
                    locateAttempts++;
                    startAMapLocation();
                } else {
                    locateAttempts = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * created the instance.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == locatedMessage) {
                onLocationResolved();
            } else if (msg.what == addressMessage) {
                // Reads the address field when the message runs, not when it was posted, so it
                // publishes whatever value the field holds at that moment.
                updateAddress(address, tag);
            }
            super.handleMessage(msg);
        }// handle message
    };

    public class mOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        /**
         * 地址转换坐标
         */
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
        }

        /**
         * 逆地址搜索回调
         */
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // 1000 is AMap's success code. Any other code, or an answer without a formatted
            // address, sets geocodeNeeded again.
            if (rCode == 1000) {
                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    geocodeNeeded = false;
                    if (result.getRegeocodeAddress().getFormatAddress() != null) {
                        address = result.getRegeocodeAddress().getFormatAddress();
                        handler.sendEmptyMessage(addressMessage);
                        Log.e("AdCode", "AdCode----->" + result.getRegeocodeAddress().getAdCode());//行政区划代码
                        Log.e("CityCode", "CityCode----->" + result.getRegeocodeAddress().getCityCode());//城市代码
                        // Replaces the formatted address just stored with the district, "，",
                        // street and house number. poiName takes the first POI title only when
                        // there are POIs.
                        address = result.getRegeocodeAddress().getDistrict() + "，" + result.getRegeocodeAddress().getStreetNumber().getStreet() + result.getRegeocodeAddress().getStreetNumber().getNumber();//区 + 街道 + 道路门牌号

                        if (result.getRegeocodeAddress().getPois() != null && result.getRegeocodeAddress().getPois().size() > 0) {
                            poiName = result.getRegeocodeAddress().getPois().get(0).getTitle();
                        }
                    }
                } else {
                    geocodeNeeded = true;
                }
            } else {
                geocodeNeeded = true;
            }
        }
    }

    /**
     * Returns the field as it stands, which starts as an empty string.
     */
    public String getAddress() {
        if (address != null) {
            return address;
        } else {
            return null;
        }
    }

    /**
     * Uses the stored fix when both coordinates are non-zero, otherwise a fixed fallback point,
     * and caches the result in latLng.
     */
    public LatLng getLatLng() {
        if (latitude != 0 && longitude != 0) {
            latLng = new LatLng(latitude, longitude);
        } else {
            latLng = new LatLng(39.904983, 116.427287);
        }
        return latLng;
    }

    public void startLocating() {
        // Of the position fields only latLng is reset; latitude and longitude keep the last fix,
        // so getLatLng returns that fix until a new one arrives.
        latLng = new LatLng(39.904983, 116.427287);
        locateNeeded = true;
        Executors.defaultThreadFactory().newThread(new LocMobileThread()).start();
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * Sets the field directly, without going through the handler, and passes tag to the broadcast.
     */
    public void updateAddress(String address, String tag) {
        this.address = address;
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.mobileaddress", context, tag, "");
    }
}
