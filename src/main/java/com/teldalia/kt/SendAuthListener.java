package com.teldalia.kt;

import android.widget.Toast;

import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.AuthCodeDialog;
import com.teldalia.kt.ui.NetworkChecker;

/**
 * Retry from the no-network dialog: asks again for the watch's validation code once the phone has
 * a network, and starts the resend countdown.
 */
class SendAuthListener implements AuthCodeDialog.OnSendListener {
    private final ActivityAddChild activity;
    private final String imei;

    SendAuthListener(ActivityAddChild activity, String imei) {
        this.activity = activity;
        this.imei = imei;
    }

    @Override
    public void onSend() {
        if (!NetworkChecker.check(activity)) {
            Toast.makeText(activity, activity.getString(R.string.err_network), Toast.LENGTH_SHORT).show();
            return;
        }
        SocketClient.sendValidationCode(imei);
        activity.startCountdown();
    }
}
