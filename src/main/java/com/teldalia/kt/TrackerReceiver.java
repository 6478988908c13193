package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A watch position arrived while the all-watches map is open: the map is redrawn.
 */
class TrackerReceiver extends BroadcastReceiver {
    private final ActivityAllTrackerLocationAMap activity;

    TrackerReceiver(ActivityAllTrackerLocationAMap activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.trackerHandler.sendEmptyMessage(com.teldalia.kt.longsocket.SocketClient.LOCATION);
    }
}
