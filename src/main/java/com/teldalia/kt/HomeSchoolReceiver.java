package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * The server's answer to the home and school settings: kept on the phone and the screen closes,
 * or an error is shown.
 */
class HomeSchoolReceiver extends BroadcastReceiver {
    private final ActivitySetLocation activity;

    HomeSchoolReceiver(ActivitySetLocation activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if ("com.teldalia.kt.home.school".equals(intent.getAction())) {
            activity.loadHomeSchool(intent);
            Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            Toast.makeText(activity, activity.getString(R.string.setting_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
