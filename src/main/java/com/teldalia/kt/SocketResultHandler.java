package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * The day's track for the Google history map, in the server's own form ({"list":[...]}).
 */
class SocketResultHandler extends Handler {
    private final ActivityHistoryLocationGoogle activity;

    SocketResultHandler(ActivityHistoryLocationGoogle activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if (msg.what == SocketClient.RESPONSE && "com.teldalia.kt.wearhistoryget".equals(msg.getData().getString("action"))) {
            String track = msg.getData().getString("msg");
            activity.parseHistory(track == null ? "{\"list\":[]}" : track, false, System.currentTimeMillis());
        }
    }
}
