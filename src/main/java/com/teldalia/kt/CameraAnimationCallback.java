package com.teldalia.kt;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * When the camera has reached a track point, the walking child is put there and its address asked.
 */
class CameraAnimationCallback implements AMap.CancelableCallback {
    private final ActivityHistoryLocationAMap_line activity;
    private final LatLng latLng;

    CameraAnimationCallback(ActivityHistoryLocationAMap_line activity, LatLng latLng) {
        this.activity = activity;
        this.latLng = latLng;
    }

    @Override
    public void onFinish() {
        if (activity.isFinishing()) {
            return;
        }
        activity.showWalkingMarker(latLng);
        activity.reverseGeocodeAndShow(latLng);
    }

    @Override
    public void onCancel() {
    }
}
