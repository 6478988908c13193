package com.teldalia.kt.loc.inf;

/**
 * Callbacks for a Wi-Fi connection screen: signal level, SSID, password, switch state, info
 * visibility, and back, toast and dialog calls. It extends no base interface.
 */
public interface ISettingWifiConnectionView {
    void updateWifiSignal(int level);

    void updateWifiSsid(String ssid);

    void updateWifiPassword(String password);

    void setWifiSwitch(boolean enabled);

    void notifyInfoVisible(boolean visible);

    void notifyToBack();

    void notifyToast(String msg);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);
}
