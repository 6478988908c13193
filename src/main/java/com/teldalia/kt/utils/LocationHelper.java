package com.teldalia.kt.utils;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * The phone's own position on the old AMap and Baidu main maps, and the bearing from one place to
 * another (degrees clockwise from north) for the compass marker.
 */
public class LocationHelper {
    private static LocationHelper instance;
    private AMapLocationClient aMapClient;
    private LocationClient baiduClient;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /** AMap: fixes go to listener once start is called. */
    public void init(Context context, AMapLocationListener listener) {
        if (aMapClient != null) {
            aMapClient.onDestroy();
        }
        aMapClient = new AMapLocationClient(context.getApplicationContext());
        aMapClient.setLocationListener(listener);
        aMapClient.setLocationOption(new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy));
    }

    /** Baidu: a helper of its own whose fixes go to listener. */
    public static LocationHelper create(Context context, BDLocationListener listener) {
        LocationHelper helper = new LocationHelper();
        helper.baiduClient = new LocationClient(context.getApplicationContext());
        helper.baiduClient.registerLocationListener(listener);
        return helper;
    }

    /** Seconds between Baidu fixes. */
    public void setScanSpan(int seconds) {
        if (baiduClient != null) {
            LocationClientOption option = new LocationClientOption();
            option.setScanSpan(seconds * 1000);
            baiduClient.setLocOption(option);
        }
    }

    public void start() {
        if (aMapClient != null) {
            aMapClient.startLocation();
        }
        if (baiduClient != null) {
            baiduClient.start();
        }
    }

    public void stop() {
        if (aMapClient != null) {
            aMapClient.stopLocation();
        }
        if (baiduClient != null) {
            baiduClient.stop();
        }
    }

    private static float bearing(double fromLat, double fromLon, double toLat, double toLon) {
        float[] results = new float[2];
        Location.distanceBetween(fromLat, fromLon, toLat, toLon, results);
        return results[1];
    }

    /** Bearing from one AMap place to another. */
    public static float calculateAngle(LatLng from, LatLng to) {
        return bearing(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /** Bearing from one Baidu place to another. */
    public static float getDirection(GeoPoint from, GeoPoint to) {
        return bearing(from.getLatitudeE6() / 1E6, from.getLongitudeE6() / 1E6, to.getLatitudeE6() / 1E6,
                to.getLongitudeE6() / 1E6);
    }
}
