package com.teldalia.kt;

import com.amap.api.maps.AMap;

/**
 * When the map is ready, the selected point (if any) is shown.
 */
class MapGestureListener implements AMap.OnMapLoadedListener {
    private final ActivityHistoryLocationAMap_new activity;

    MapGestureListener(ActivityHistoryLocationAMap_new activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        activity.resetPlayback();
    }
}
