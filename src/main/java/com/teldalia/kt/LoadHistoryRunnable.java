package com.teldalia.kt;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * When the camera has reached a track point, the walking child is put on it and its address asked.
 */
class LoadHistoryRunnable implements AMap.CancelableCallback {
    private final ActivityHistoryLocationAMap_new activity;
    private final LatLng latLng;

    LoadHistoryRunnable(ActivityHistoryLocationAMap_new activity, LatLng latLng) {
        this.activity = activity;
        this.latLng = latLng;
    }

    @Override
    public void onFinish() {
        if (activity.isFinishing() || activity.currentPoint == null) {
            return;
        }
        activity.addCurrentMarker(activity.currentPoint);
        activity.reverseGeocode(latLng);
    }

    @Override
    public void onCancel() {
    }
}
