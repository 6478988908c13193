/*
 * Keeps the reminder mode in shared preferences under "key_reminder", scoped by
 * SocketManager.loginMethod, and shows it through the view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;

import com.teldalia.kt.loc.inf.ISettingReminderModeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

public class SettingReminderModePresenter {
    private Context context;
    private ISettingReminderModeView view;

    public SettingReminderModePresenter(Context context, ISettingReminderModeView view) {
        this.context = context;
        this.view = view;
    }

    public void loadReminderMode() {
        // The stored value, 0 if none, is passed through saveReminderMode, so the view is updated
        // and the same value is written back.
        saveReminderMode(Utils.getIntSharedPreferences(context, "key_reminder", 0,
                SocketManager.loginMethod));
    }

    public void saveReminderMode(int reminderMode) {
        view.notifyUpdateUI(reminderMode);
        Utils.setSharedPreferencesAll(context, reminderMode, "key_reminder", SocketManager.loginMethod);
    }

    public void release() {
        context = null;
        view = null;
    }
}
