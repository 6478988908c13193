package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.data.DataManager;

/**
 * The watch's answer to the collision level command: on success the level is kept for this watch,
 * otherwise the user is told it failed.
 */
class LevelSetReceiver extends BroadcastReceiver {
    private final ActivityHitSet activity;

    LevelSetReceiver(ActivityHitSet activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.utils.sendcmdResponeSuccess".equals(action)) {
            DataManager.getInstance(activity).setHitLevel(activity.imei, activity.currentLevel);
            Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
        } else if ("com.example.utils.sendcmdRespone".equals(action)) {
            Toast.makeText(activity, activity.getString(R.string.setting_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
