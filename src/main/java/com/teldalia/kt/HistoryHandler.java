package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * The day's track for the AMap history line: the points are drawn and the first one shown.
 */
class HistoryHandler extends Handler {
    private final ActivityHistoryLocationAMap_line activity;

    HistoryHandler(ActivityHistoryLocationAMap_line activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SocketClient.DISCONNECTED) {
            activity.dismissLoadingDialog();
            return;
        }
        if (msg.what != SocketClient.RESPONSE || !(msg.obj instanceof String)) {
            return;
        }
        activity.dismissLoadingDialog();
        activity.clearMarkers();
        activity.parseHistory((String) msg.obj);
        activity.addMarkers();
        activity.currentIndex = 0;
        activity.selectCurrentPoint();
        activity.showChildLocationStart();
    }
}
