// Stand-in for the AMap navigation SDK (not served): route calculation callbacks.
package com.amap.api.navi;

public interface AMapNaviListener {
    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);
}
