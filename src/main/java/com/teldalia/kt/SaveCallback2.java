package com.teldalia.kt;

import android.widget.Toast;

import com.teldalia.kt.data.DataManager;

/**
 * The new or edited child is stored: the waiting dialog closes, the main page is told to reload
 * and the screen closes.
 */
class SaveCallback2 implements DataManager.Callback {
    private final ActivityAddChild activity;

    SaveCallback2(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (!success) {
            Toast.makeText(activity, activity.getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, activity.getString(activity.editMode ? R.string.change_success
                : R.string.add_childsuccess), Toast.LENGTH_SHORT).show();
        activity.sendBroadcast(new android.content.Intent(com.teldalia.kt.longsocket.SocketClient.INTENT_UPDATE_MAIN_PAGE_INFO));
        activity.setResult(android.app.Activity.RESULT_OK);
        activity.finish();
    }
}
