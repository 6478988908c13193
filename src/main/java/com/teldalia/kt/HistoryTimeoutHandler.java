package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * The wait for the day's track is over: the wait dialog closes.
 */
class HistoryTimeoutHandler extends Handler {
    private final ActivityHistoryLocationAMap_old activity;

    HistoryTimeoutHandler(ActivityHistoryLocationAMap_old activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == activity.loadMessage) {
            activity.dismissLoading();
        }
    }
}
