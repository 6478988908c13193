package com.teldalia.kt.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.teldalia.kt.beens.LocationMark;

import java.util.List;

/**
 * Whether the phone is where the watch is: the phone sees one of the WiFi networks the watch
 * reported (same access point address).
 */
class HandsetWatchCheck {

    static boolean isNearby(Context context, List<LocationMark> watchWifis) {
        if (watchWifis.isEmpty()) {
            return false;
        }
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results;
        try {
            results = manager == null ? null : manager.getScanResults();
        } catch (SecurityException e) {
            return false;
        }
        if (results == null) {
            return false;
        }
        for (ScanResult result : results) {
            for (LocationMark mark : watchWifis) {
                if (result.BSSID != null && result.BSSID.equalsIgnoreCase(mark.mac)) {
                    return true;
                }
            }
        }
        return false;
    }
}
