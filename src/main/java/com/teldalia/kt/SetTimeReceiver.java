package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * The watch's answer to the new clock time: set (the screen closes) or failed.
 */
class SetTimeReceiver extends BroadcastReceiver {
    private final ActivitySetTime activity;

    SetTimeReceiver(ActivitySetTime activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        activity.dismissLoading();
        if ("com.teldalia.kt.ACTION_SET_TIME_OK".equals(action) || "com.example.utils.sendcmdResponeSuccess".equals(action)) {
            Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
            activity.finishWithAnimation();
        } else {
            Toast.makeText(activity, activity.getString(R.string.setting_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
