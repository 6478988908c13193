package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * The watch's answer to the interval command: success closes the screen, failure says so.
 */
class LowerCommandReceiver extends BroadcastReceiver {
    private final ActivityPowerSetLower activity;

    LowerCommandReceiver(ActivityPowerSetLower activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.utils.sendcmdResponeSuccess".equals(action)) {
            Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if ("com.example.utils.sendcmdRespone".equals(action)) {
            Toast.makeText(activity, activity.getString(R.string.setting_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
