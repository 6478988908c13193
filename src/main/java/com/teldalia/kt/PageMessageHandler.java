package com.teldalia.kt;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * Asks the map pages to redraw the current watch.
 */
class PageMessageHandler extends Handler {
    private final ActivityPager activity;

    PageMessageHandler(ActivityPager activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.sendBroadcast(new Intent(SocketClient.INTENT_UPDATE_MAIN_PAGE_INFO));
    }
}
