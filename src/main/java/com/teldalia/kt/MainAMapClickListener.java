package com.teldalia.kt;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * A tap on the map closes the watch's info window.
 */
class MainAMapClickListener implements AMap.OnMapClickListener {
    private final MainAMapFragment fragment;

    MainAMapClickListener(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (fragment.locationMarker != null) {
            fragment.locationMarker.hideInfoWindow();
        }
    }
}
