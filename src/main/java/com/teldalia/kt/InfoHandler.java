package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * The answer to the feedback: the wait ends, the user is thanked and the screen closes.
 */
class InfoHandler extends Handler {
    private final ActivityUserInfoBack activity;

    InfoHandler(ActivityUserInfoBack activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != SocketClient.RESPONSE || !"feedback".equals(msg.getData().getString("action"))) {
            return;
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
        activity.exitFeedback();
    }
}
