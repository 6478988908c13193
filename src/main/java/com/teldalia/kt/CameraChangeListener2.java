package com.teldalia.kt;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Keeps the history map's zoom and greys the zoom buttons at the ends of the range.
 */
class CameraChangeListener2 implements GoogleMap.OnCameraChangeListener {
    private final ActivityHistoryLocationGoogle activity;

    CameraChangeListener2(ActivityHistoryLocationGoogle activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        activity.zoomLevel = position.zoom;
        activity.updateZoomButtons(position.zoom);
    }
}
