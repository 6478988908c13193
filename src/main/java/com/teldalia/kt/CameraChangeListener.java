package com.teldalia.kt;

import android.view.MotionEvent;

import com.amap.api.maps.AMap;

/**
 * Touching the history map hides the overlay over it.
 */
class CameraChangeListener implements AMap.OnMapTouchListener {
    private final ActivityHistoryLocationAMap_line activity;

    CameraChangeListener(ActivityHistoryLocationAMap_line activity) {
        this.activity = activity;
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.setOverlayVisibility(android.view.View.GONE);
        }
    }
}
