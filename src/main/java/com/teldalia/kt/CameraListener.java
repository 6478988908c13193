package com.teldalia.kt;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * A long press on the newer history map clears the selected point.
 */
class CameraListener implements AMap.OnMapLongClickListener {
    private final ActivityHistoryLocationAMap_new activity;

    CameraListener(ActivityHistoryLocationAMap_new activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (activity.markers != null) {
            activity.clearMarkerSelection();
        }
    }
}
