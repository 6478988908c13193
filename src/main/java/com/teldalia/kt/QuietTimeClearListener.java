package com.teldalia.kt;

import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;

import java.util.ArrayList;

/**
 * OK on clearing the quiet times: an empty list goes to the server.
 */
class QuietTimeClearListener implements ConfirmDialog.OnConfirmListener {
    private final ActivitySetQuietTime1 activity;

    QuietTimeClearListener(ActivitySetQuietTime1 activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmClick() {
        SocketClient.setQuietTimes(activity.imei, new ArrayList<com.teldalia.kt.loc.data.QuietTime>());
    }
}
