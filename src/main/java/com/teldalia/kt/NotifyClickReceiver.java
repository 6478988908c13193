package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Taps on the app's notifications arrive here as a broadcast. The app is opened through its
 * launcher intent, which brings a running task to the front or starts the app afresh.
 */
public class NotifyClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.teldalia.kt.NotifyClickReceiver.click.notify".equals(intent.getAction())) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntent);
            }
        }
    }
}
