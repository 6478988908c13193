package com.teldalia.kt;

import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;

import java.util.Date;

/**
 * OK on the time to set: today's date with the picked "HH:mm" goes to the watch, and the wait
 * dialog shows until SetTimeReceiver hears the answer.
 */
class SetTimeConfirmListener implements ConfirmDialog.OnConfirmListener {
    private final ActivitySetTime activity;
    private final String time;

    SetTimeConfirmListener(ActivitySetTime activity, String time) {
        this.activity = activity;
        this.time = time;
    }

    @Override
    public void onConfirmClick() {
        activity.showLoading();
        SocketClient.setWatchTime(activity.child.getImei(), activity.dateFormat.format(new Date()) + time.replace(":", ""));
    }
}
