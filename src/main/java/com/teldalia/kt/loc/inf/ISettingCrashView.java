package com.teldalia.kt.loc.inf;

public interface ISettingCrashView {
    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyToast(String msg);

    void updateBtnOnOffBackground(int ResBg);

    void updateCrashHint(String crashhint);

    void updateSeekBar(int progressLevel);

    void updateSettingCrashVisible(int visible);
}
