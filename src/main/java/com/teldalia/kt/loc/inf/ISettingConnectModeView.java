package com.teldalia.kt.loc.inf;

public interface ISettingConnectModeView {
    void notifyDismissDialog();

    void notifyShowDialog(String text);

    void notifyToBack();

    void notifyToast(String text);

    void updateUI(int tcpModeVisible, int smsModeVisible, int smsHttpModeVisible);
}
