package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * Plays the track back: every step moves the walking child on to the next point, until the last.
 */
class AnimationHandler extends Handler {
    static final long STEP_MS = 1500;
    private final ActivityHistoryLocationAMap_line activity;

    AnimationHandler(ActivityHistoryLocationAMap_line activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != activity.animateMessageId || !activity.animating || activity.isFinishing()) {
            return;
        }
        if (activity.historyPoints.isEmpty() || activity.currentIndex >= activity.historyPoints.size()) {
            activity.stopPlayback();
            return;
        }
        activity.selectCurrentPoint();
        activity.onMapPointTapped(activity.currentPoint.latLng);
        activity.currentIndex++;
        sendEmptyMessageDelayed(activity.animateMessageId, STEP_MS);
    }
}
