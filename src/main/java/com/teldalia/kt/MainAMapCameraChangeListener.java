package com.teldalia.kt;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

/**
 * Keeps the zoom the user chose, so later recentring on the watch stays at it.
 */
class MainAMapCameraChangeListener implements AMap.OnCameraChangeListener {
    private final MainAMapFragment fragment;

    MainAMapCameraChangeListener(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        if (position != null) {
            fragment.zoomLevel = position.zoom;
        }
    }
}
