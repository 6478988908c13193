package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows a text message (msg.obj) sent to the main screen as a short notice.
 */
class DialogMessageHandler extends Handler {
    private final ActivityPager activity;

    DialogMessageHandler(ActivityPager activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof String && !activity.isFinishing()) {
            Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    }
}
