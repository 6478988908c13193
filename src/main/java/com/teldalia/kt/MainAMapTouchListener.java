package com.teldalia.kt;

import android.view.MotionEvent;

import com.amap.api.maps.AMap;

/**
 * Touching the map closes the watch's info window.
 */
class MainAMapTouchListener implements AMap.OnMapTouchListener {
    private final MainAMapFragment fragment;

    MainAMapTouchListener(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && fragment.locationMarker != null) {
            fragment.locationMarker.hideInfoWindow();
        }
    }
}
