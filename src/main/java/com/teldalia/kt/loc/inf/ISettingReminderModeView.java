package com.teldalia.kt.loc.inf;

public interface ISettingReminderModeView {
    void notifyUpdateUI(int mode);
}
