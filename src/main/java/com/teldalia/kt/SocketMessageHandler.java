package com.teldalia.kt;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * Socket replies for the main screen: a new watch list reloads the watches and redraws the map; a
 * new position redraws the map.
 */
class SocketMessageHandler extends Handler {
    private final ActivityPager activity;

    SocketMessageHandler(ActivityPager activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SocketClient.WEARERS_UPDATED) {
            activity.loadData();
            activity.sendBroadcast(new Intent(ActivityPager.IMEI_INDEX_KEY));
        } else if (msg.what == SocketClient.LOCATION) {
            activity.pageHandler.sendEmptyMessage(0);
        }
    }
}
