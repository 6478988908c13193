package com.teldalia.kt;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * A long press on the map brings the camera back to the watch.
 */
class MainAMapLongClickListener implements AMap.OnMapLongClickListener {
    private final MainAMapFragment fragment;

    MainAMapLongClickListener(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (fragment.currentLatLng != null) {
            fragment.stopLocating();
        }
    }
}
