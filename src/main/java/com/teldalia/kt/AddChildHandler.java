package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Socket answers for the add/edit child screen, told apart by the "action" in the message data:
 * the watch bound (obj carries its id and productId), the wearer changed, the avatar uploaded.
 * Each success moves the save one step on; a failure closes the waiting dialog with the server's
 * text.
 */
class AddChildHandler extends Handler {
    private final ActivityAddChild activity;

    AddChildHandler(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String action = msg.getData().getString("action");
        boolean ok = "0".equals(msg.getData().getString("status"));
        if (action == null || activity.newChild == null) {
            return;
        }
        if ("com.teldalia.kt.weareradd".equals(action)) {
            if (ok) {
                activity.onChildAdded(String.valueOf(msg.obj));
            } else {
                fail(msg.getData().getString("msg"));
            }
        } else if ("com.teldalia.kt.wearerupdate".equals(action)) {
            if (ok) {
                activity.uploadAvatar(activity.newChild);
            } else {
                fail(msg.getData().getString("msg"));
            }
        } else if ("com.teldalia.kt.weareravatarupload".equals(action)) {
            // The wearer itself is saved on the server already; a failed picture does not undo it.
            activity.uploadChildUpdate(activity.newChild);
        }
    }

    private void fail(String text) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        Toast.makeText(activity, TextUtils.isEmpty(text) ? activity.getString(R.string.auth_failed) : text,
                Toast.LENGTH_SHORT).show();
    }
}
