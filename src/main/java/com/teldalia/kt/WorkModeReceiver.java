package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * The watch's answer to the power mode: saved, watch not online, or failed.
 */
class WorkModeReceiver extends BroadcastReceiver {
    private final ActivitySavePowerMode activity;

    WorkModeReceiver(ActivitySavePowerMode activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.utils.setWorkModeSuccess".equals(action)) {
            Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
            activity.finishWithAnimation();
        } else if ("com.example.utils.setWorkModeNotLine".equals(action)) {
            Toast.makeText(activity, activity.getString(R.string.not_on_line_fsk), Toast.LENGTH_SHORT).show();
        } else if ("com.example.utils.setWorkModeSetErr".equals(action) || "com.example.utils.setWorkModeOverTime".equals(action)) {
            Toast.makeText(activity, activity.getString(R.string.setting_fail), Toast.LENGTH_SHORT).show();
        } else if ("com.example.utils.setWorkModeUpdate".equals(action)) {
            activity.showSavedMode();
        }
    }
}
