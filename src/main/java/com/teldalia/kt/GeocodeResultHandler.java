package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the address the lookup found (1), or the coordinates when it failed (2).
 */
class GeocodeResultHandler extends Handler {
    private final ActivityHistoryLocationGoogle activity;

    GeocodeResultHandler(ActivityHistoryLocationGoogle activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if ((msg.what == 1 || msg.what == 2) && activity.addressText != null) {
            activity.addressText.setText(activity.resolvedAddress);
        }
    }
}
