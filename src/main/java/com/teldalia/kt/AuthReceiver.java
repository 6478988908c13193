package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The answer to the validation code request ("com.example.load.sendauth"): a refusal is shown and
 * ends the resend countdown. A failed command answer closes the waiting dialog.
 */
class AuthReceiver extends BroadcastReceiver {
    private final ActivityAddChild activity;

    AuthReceiver(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.load.sendauth".equals(action)) {
            if (!"0".equals(intent.getStringExtra("status"))) {
                String msg = intent.getStringExtra("msg");
                Toast.makeText(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.auth_failed) : msg,
                        Toast.LENGTH_SHORT).show();
                if (activity.countdownThread != null && activity.countdownThread.isAlive()) {
                    activity.countdownThread.interrupt();
                }
            }
        } else if ("com.example.utils.sendcmdRespone".equals(action)) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }
}
