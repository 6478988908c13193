package com.teldalia.kt;

import com.amap.api.maps.AMap;

/**
 * When the map is ready the watch is drawn on it.
 */
class MainAMapLoadedListener implements AMap.OnMapLoadedListener {
    private final MainAMapFragment fragment;

    MainAMapLoadedListener(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapLoaded() {
        if (fragment.getActivity() != null && BaseMapFragment.selectedChild != null) {
            fragment.refreshDisplay();
        }
    }
}
