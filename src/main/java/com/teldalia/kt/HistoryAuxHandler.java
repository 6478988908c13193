package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the wait dialog of the older AMap history screen.
 */
class HistoryAuxHandler extends Handler {
    private final ActivityHistoryLocationAMap_old activity;

    HistoryAuxHandler(ActivityHistoryLocationAMap_old activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissLoading();
    }
}
