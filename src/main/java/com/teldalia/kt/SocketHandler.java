package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Socket answers for the AMap safe-area screen: an area answer closes the waiting dialog; a
 * refusal (Boolean.FALSE) is shown and the stored area comes back, a saved area goes on to the
 * screen's mainHandler to be kept.
 */
class SocketHandler extends Handler {
    private final ActivitySetAreaAMap activity;

    SocketHandler(ActivitySetAreaAMap activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != SocketResponseHelper.FAMILY_AREA_SEND_BACk && msg.what != SocketResponseHelper.AREA_SEND_BACK) {
            return;
        }
        if (activity.saveDialog != null) {
            activity.saveDialog.dismiss();
        }
        if (msg.obj instanceof Boolean) {
            if (!(Boolean) msg.obj) {
                Toast.makeText(activity, R.string.area_set_err, Toast.LENGTH_SHORT).show();
                activity.restoreView();
            }
        } else {
            activity.mainHandler.obtainMessage(msg.what, msg.obj).sendToTarget();
        }
    }
}
