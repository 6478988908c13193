package com.teldalia.kt.loc.inf;

public interface ISettingFallOffSwitchView {
    void notifyDismissDialog();

    void notifyShowDialog(String text);

    void notifyToast(String text);

    void updateBtnOnOffBackground(int resId);
}
