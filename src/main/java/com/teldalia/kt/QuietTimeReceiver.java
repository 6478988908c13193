package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * The server's answer to the saved quiet times. On success the times the server now holds are
 * asked for; when they arrive (Update) the screen shows them.
 */
class QuietTimeReceiver extends BroadcastReceiver {
    private final ActivitySetQuietTime1 activity;

    QuietTimeReceiver(ActivitySetQuietTime1 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.utils.setQuiteTimeSuccess".equals(action)) {
            Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
            SocketClient.queryQuietTimes(activity.imei);
        } else if ("com.example.utils.setQuiteTimeNotLine".equals(action)) {
            Toast.makeText(activity, activity.getString(R.string.not_on_line_fsk), Toast.LENGTH_SHORT).show();
        } else if ("com.example.utils.setQuiteTimeSetErr".equals(action) || "com.example.utils.setQuiteTimeOverTime".equals(action)) {
            Toast.makeText(activity, activity.getString(R.string.setting_fail), Toast.LENGTH_SHORT).show();
        } else if ("com.example.utils.setQuiteTimeUpdate".equals(action)) {
            activity.loadSchedules();
        }
    }
}
