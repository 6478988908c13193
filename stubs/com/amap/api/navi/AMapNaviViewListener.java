// Stand-in for the AMap SDK (not served): navigation view callbacks (the stand-in view fires none).
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviCancel();

    void onNaviMapMode(int mode);

    void onNaviSetting();

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();

    boolean onNaviBackClick();
}
