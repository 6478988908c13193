package com.teldalia.kt;

import com.teldalia.kt.longsocket.CommandType;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.LoadingDialog;

/**
 * OK on "home and school need location": tracking is switched on and the marks are saved as the
 * save button does when tracking is already on.
 */
class SaveConfirmListener implements ConfirmDialog.OnConfirmListener {
    private final ActivitySetLocation activity;

    SaveConfirmListener(ActivitySetLocation activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmClick() {
        String imei = activity.child.getImei();
        SocketClient.send(CommandType.TRACK_ON, imei, "kt*wzgz*kq*" + imei + "*");
        activity.loadingDialog = new LoadingDialog(activity);
        activity.loadingDialog.setIcon(R.drawable.refresh_normal);
        activity.loadingDialog.setMessage(activity.getString(R.string.setting_message));
        activity.loadingDialog.show();
        activity.saveHomeSchool();
    }
}
