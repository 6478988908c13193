package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;

/**
 * New positions for the all-watches Google map: the positions are read again and the markers
 * redrawn.
 */
class LocationUpdateHandler extends Handler {
    private final ActivityAllTrackerLocationGoogle activity;

    LocationUpdateHandler(ActivityAllTrackerLocationGoogle activity) {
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
        DataManager.getInstance(activity).loadLocations(ActivityPager.children, ActivityAllTrackerLocationGoogle.trackers);
        activity.refreshMarkers();
    }
}
