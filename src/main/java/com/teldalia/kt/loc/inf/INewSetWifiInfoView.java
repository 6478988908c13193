/*
 * Callbacks to show or hide Wi-Fi details, fill in an SSID and BSSID, and go back. It extends the
 * mvpbase IBaseView.
 */
package com.teldalia.kt.loc.inf;

public interface INewSetWifiInfoView extends com.teldalia.kt.loc.mvpbase.IBaseView {

    void notifyInfoVisible(boolean visible);

    void updateInfo(String ssid, String bssid);

    void notify2Back();

}
