package com.teldalia.kt;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;

/**
 * Touching the newer history map hides the walking child's overlay when not playing.
 */
class MapClickListener2 implements AMap.OnMapTouchListener {
    private final ActivityHistoryLocationAMap_new activity;

    MapClickListener2(ActivityHistoryLocationAMap_new activity) {
        this.activity = activity;
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !activity.playing) {
            activity.setControlsVisibility(View.GONE);
        }
    }
}
