/*
 * Lets the user pick one scanned Wi-Fi network as the home network and hands that choice back to
 * the view. initWifiList must run first: it reads any preset mac and ssid from the bundle, loads
 * the scan results and takes the starting selected index from the view. onWifiItemSelected then
 * keeps at most one WiFiData in selectedWifi, and repeated taps on the same row switch it on and
 * off. saveHomeWifi reports that entry, or the preset mac and ssid when nothing is selected.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.inf.INewLocAlertSetHomeWiFiView;

import java.util.ArrayList;
import java.util.List;

public class NewLocAlertSetHomeWiFiPresenter {

    private Context context;
    private INewLocAlertSetHomeWiFiView mINewLocAlertSetHomeWiFiView;
    private WifiManager wifiManager;
    private WifiInfo connectionInfo;
    /**
     * Filled from the bundle in initWifiList; saveHomeWifi falls back to this pair when
     * selectedWifi is empty.
     */
    private String selectedMac; //edit模式时wifi信息
    private String selectedSsid;
    /**
     * Stays -1 until initWifiList stores the index returned by the view; on the first tap,
     * onWifiItemSelected replaces a remaining -1 with defaultIndex.
     */
    private int selectedIndex = -1;
    /**
     * True while the row at selectedIndex counts as selected, so the next tap on that same row
     * clears it.
     */
    private boolean selectToggle = true;
    private List<ScanResult> scanResults = new ArrayList<>();
    private List<WiFiData> selectedWifi = new ArrayList<>();

    public NewLocAlertSetHomeWiFiPresenter(Context context, INewLocAlertSetHomeWiFiView iNewLocAlertSetHomeWiFiView) {
        this.context = context;
        this.mINewLocAlertSetHomeWiFiView = iNewLocAlertSetHomeWiFiView;
    }

    public void initWifiList(final Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("mac")) {
                selectedMac = bundle.getString("mac");
            }
            if (bundle.containsKey("ssid")) {
                selectedSsid = bundle.getString("ssid");
            }
        }

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, no scan is read and scanResults keeps its earlier contents.
        if (!wifiManager.isWifiEnabled()) {
            mINewLocAlertSetHomeWiFiView.notifyWifiUI(View.VISIBLE, View.GONE, View.GONE);
            return;
        }
        scanResults = wifiManager.getScanResults();
        if (scanResults != null && scanResults.size() > 0) {
            mINewLocAlertSetHomeWiFiView.notifyWifiUI(View.GONE, View.VISIBLE, View.VISIBLE);
            connectionInfo = wifiManager.getConnectionInfo();
            // The index the view returns becomes the row that the toggle logic in
            // onWifiItemSelected treats as selected.
            selectedIndex = mINewLocAlertSetHomeWiFiView.updateWifiAdapterDataChanged(scanResults, selectedMac, selectedSsid, connectionInfo);
        } else {
            mINewLocAlertSetHomeWiFiView.notifyWifiUI(View.VISIBLE, View.GONE, View.GONE);
            mINewLocAlertSetHomeWiFiView.notifyBtnWiFiOn();
        }
    }

    public void onWifiItemSelected(int currentIndex, int defaultIndex) {
        // Example: selectedIndex is -1, defaultIndex is 2 and row 2 is tapped. selectedIndex
        // becomes 2 and selectToggle is true, so the selection is cleared and selectToggle turns
        // false. A second tap on row 2 selects scanResults[2] again.
        if (selectedIndex == -1) {
            selectedIndex = defaultIndex;
        }
        if (selectedIndex == currentIndex) {
            if (selectToggle) {
                //点击了当前已选中Item，清空选中状态
                selectedWifi.clear();
                mINewLocAlertSetHomeWiFiView.updateAdaptersSelectState(true, false, currentIndex);
            } else {
                //点击之前未选中item
                selectedWifi = new ArrayList<>();
                selectedWifi.clear();
                // currentIndex must be a valid index into scanResults, the list handed to the view
                // in initWifiList.
                WiFiData wiFiData = new WiFiData(scanResults.get(currentIndex).BSSID, scanResults.get(currentIndex).SSID);
                selectedWifi.add(wiFiData);
                mINewLocAlertSetHomeWiFiView.updateAdaptersSelectState(true, true, currentIndex);
            }
            selectToggle = !selectToggle;
        } else {
            //点击另一个item状态
            selectToggle = true;
            selectedWifi = new ArrayList<>();
            selectedWifi.clear();
            WiFiData wiFiData = new WiFiData(scanResults.get(currentIndex).BSSID, scanResults.get(currentIndex).SSID);
            selectedWifi.add(wiFiData);
            mINewLocAlertSetHomeWiFiView.updateAdaptersSelectState(true, true, currentIndex);
        }
        selectedIndex = currentIndex;
    }

    public void detachView() {
        // Once detached, no method that reaches the view or the context may run, because both are
        // now null.
        this.context = null;
        this.mINewLocAlertSetHomeWiFiView = null;
    }

    public void saveHomeWifi() {
        // A selection made on this screen comes first. Otherwise the preset pair is reported if
        // both parts are non-empty; if not, the hint toast is shown and nothing is saved.
        if (selectedWifi == null || selectedWifi.size() <= 0) {
            //edit 模式
            if (selectedMac != null && !selectedMac.isEmpty() && selectedSsid != null && !selectedSsid.isEmpty()) {
                mINewLocAlertSetHomeWiFiView.notifySavaWiFiData(selectedMac, selectedSsid);
                return;
            }
            mINewLocAlertSetHomeWiFiView.notifyToast(context.getString(R.string.new_localert_set_homewifi_hint));
            return;
        }

        mINewLocAlertSetHomeWiFiView.notifySavaWiFiData(selectedWifi.get(0).mac, selectedWifi.get(0).ssid);
    }
}
