// Stand-in for the AMap SDK (not served): navigation view switches, kept and not acted on.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean trafficLayerEnabled = true;
    private boolean laneInfoShow = true;
    private boolean crossDisplayShow = true;

    public void setTrafficLayerEnabled(boolean enabled) {
        this.trafficLayerEnabled = enabled;
    }

    public void setLaneInfoShow(boolean show) {
        this.laneInfoShow = show;
    }

    public void setCrossDisplayShow(boolean show) {
        this.crossDisplayShow = show;
    }
}
