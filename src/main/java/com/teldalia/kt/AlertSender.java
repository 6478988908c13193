package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * A watch position arrived while the all-watches Google map is open: the map is redrawn.
 */
class AlertSender extends BroadcastReceiver {
    private final ActivityAllTrackerLocationGoogle activity;

    AlertSender(ActivityAllTrackerLocationGoogle activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handler.sendEmptyMessage(SocketClient.LOCATION);
    }
}
