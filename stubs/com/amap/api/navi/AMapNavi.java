// Stand-in for the AMap navigation SDK (not served): no route data here, so every route request is answered with onCalculateRouteFailure.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Error code passed to onCalculateRouteFailure: the stand-in has no route data. */
    public static final int ERROR_NO_ROUTE_DATA = 2;

    private static AMapNavi instance;
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return routeFailed();
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return routeFailed();
    }

    private boolean routeFailed() {
        for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
            l.onCalculateRouteFailure(ERROR_NO_ROUTE_DATA);
        }
        return false;
    }

    /** Without a calculated route there is nothing to navigate. */
    public boolean startNavi(int naviType) {
        return false;
    }

    public void pauseNavi() {
    }

    public void stopNavi() {
    }

    public void destroy() {
        listeners.clear();
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }
}
