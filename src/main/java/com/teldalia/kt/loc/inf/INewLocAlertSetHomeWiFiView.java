package com.teldalia.kt.loc.inf;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

public interface INewLocAlertSetHomeWiFiView {
    void notifyBtnWiFiOn();

    void notifySavaWiFiData(String bssid, String ssid);

    void notifyToast(String msg);

    void notifyWifiUI(int hintVis, int listVis, int saveVis);

    void updateAdaptersSelectState(boolean initShowState, boolean isShowState, int index);

    int updateWifiAdapterDataChanged(List<ScanResult> dataList,String mac, String ssid, WifiInfo wifiInfo);
}
