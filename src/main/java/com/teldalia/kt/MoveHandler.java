package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * Plays the newer AMap history track: every step moves the walking child to the next point; when
 * not playing, the first point is shown.
 */
class MoveHandler extends Handler {
    static final long STEP_MS = 1500;
    private final ActivityHistoryLocationAMap_new activity;

    MoveHandler(ActivityHistoryLocationAMap_new activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != activity.moveMessageWhat || activity.isFinishing()) {
            return;
        }
        if (!activity.playing) {
            activity.resetPlayback();
            return;
        }
        if (activity.historyPoints.isEmpty() || activity.currentIndex >= activity.historyPoints.size()) {
            activity.stopPlayback();
            return;
        }
        activity.pickCurrentPoint();
        activity.moveToLocation(activity.currentPoint.latLng);
        activity.currentIndex++;
        sendEmptyMessageDelayed(activity.moveMessageWhat, STEP_MS);
    }
}
