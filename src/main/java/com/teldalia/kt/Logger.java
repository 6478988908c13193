package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the address the lookup thread found (what 3).
 */
class Logger extends Handler {
    private final ActivityAllTrackerLocationGoogle activity;

    Logger(ActivityAllTrackerLocationGoogle activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3 && activity.addressView != null) {
            activity.addressView.setText(activity.addressText);
        }
    }
}
