package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the window in which a second back press leaves the app.
 */
class ExitHandler extends Handler {
    private final ActivityPager activity;

    ExitHandler(ActivityPager activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.exitPending = false;
    }
}
