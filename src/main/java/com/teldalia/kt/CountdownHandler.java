package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the resend countdown (arg1 seconds left) on the send-code button; 0 ends it.
 */
class CountdownHandler extends Handler {
    private final ActivityAddChild activity;

    CountdownHandler(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 <= 0) {
            activity.countingDown = false;
        }
        activity.showCountdown(msg.arg1);
    }
}
