package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * The day's track for an AMap history screen: the newer screen takes it in the old form (obj), the
 * older one in the server's own form ({"list":[...]}, data "msg").
 */
class HistorySocketHandler extends Handler {
    private ActivityHistoryLocationAMap_new newScreen;
    private ActivityHistoryLocationAMap_old oldScreen;

    HistorySocketHandler(ActivityHistoryLocationAMap_new activity) {
        this.newScreen = activity;
    }

    HistorySocketHandler(ActivityHistoryLocationAMap_old activity) {
        this.oldScreen = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean track = msg.what == SocketClient.RESPONSE && "com.teldalia.kt.wearhistoryget".equals(msg.getData().getString("action"));
        if (newScreen != null) {
            newScreen.dismissLoading();
            if (track && msg.obj instanceof String) {
                newScreen.clearAllMarkers();
                newScreen.parseHistory((String) msg.obj);
                newScreen.addMarkers();
                newScreen.currentIndex = 0;
                newScreen.pickCurrentPoint();
            }
        } else if (oldScreen != null) {
            oldScreen.dismissLoading();
            if (track) {
                String list = msg.getData().getString("msg");
                oldScreen.parseHistoryResponse(list == null ? "{\"list\":[]}" : list, System.currentTimeMillis());
            }
        }
    }
}
