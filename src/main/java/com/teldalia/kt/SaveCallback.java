package com.teldalia.kt;

import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.FamilyArea;
import com.teldalia.kt.data.DataManager;

/**
 * The saved safe area is stored: the watch keeps its id and the screen returns to its overview.
 */
class SaveCallback implements DataManager.Callback {
    private final ActivitySetAreaAMap activity;

    SaveCallback(ActivitySetAreaAMap activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (!success) {
            Toast.makeText(activity, R.string.area_set_err, Toast.LENGTH_SHORT).show();
            return;
        }
        if (result instanceof FamilyArea) {
            DataManager manager = DataManager.getInstance(activity);
            String imei = com.teldalia.kt.utils.AppUtils.getPreference(activity, "current_imei", com.teldalia.kt.longsocket.SocketClient.defaultValue);
            String account = com.teldalia.kt.utils.AppUtils.getPreference(activity, "key_nameex", com.teldalia.kt.longsocket.SocketClient.defaultValue);
            Child child = manager.getChild(account, imei);
            child.setFamlyAreaID(((FamilyArea) result).getId());
            manager.updateChild(imei, child, null);
        }
        activity.restoreView();
    }
}
