package com.teldalia.kt;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * After each camera move the zoom buttons are greyed at the ends of the zoom range.
 */
class FlagStore implements GoogleMap.OnCameraChangeListener {
    private final ActivityAllTrackerLocationGoogle activity;

    FlagStore(ActivityAllTrackerLocationGoogle activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        activity.updateZoomButtons(position.zoom);
    }
}
