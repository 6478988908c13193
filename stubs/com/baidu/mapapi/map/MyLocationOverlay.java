// Stand-in for the Baidu map SDK (not served): v2 "my location" overlay; keeps its settings, draws nothing.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    private Drawable marker;
    private LocationMode mode = LocationMode.NORMAL;
    private LocationData data;
    private boolean compass;

    public MyLocationOverlay(MapView mapView) {
    }

    public boolean enableCompass() {
        compass = true;
        return true;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setData(LocationData data) {
        this.data = data;
    }
}
