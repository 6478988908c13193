package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;

/**
 * New positions for the all-watches map: the positions are read again and the markers redrawn.
 */
class TrackerHandler extends Handler {
    private final ActivityAllTrackerLocationAMap activity;

    TrackerHandler(ActivityAllTrackerLocationAMap activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != SocketClient.LOCATION || activity.isFinishing()) {
            return;
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        DataManager.getInstance(activity).loadLastLocations(ActivityPager.children, ActivityAllTrackerLocationAMap.trackerLocations);
        activity.refreshMarkers();
    }
}
