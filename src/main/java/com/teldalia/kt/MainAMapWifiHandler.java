package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * The wifi window of the watch's marker: 6544 shows it (the wifi the watch saw), 6543 closes it.
 */
class MainAMapWifiHandler extends Handler {
    static final int MSG_WIFI_CLEAR = 6543;
    static final int MSG_WIFI_REFRESH = 6544;
    private final MainAMapFragment fragment;

    MainAMapWifiHandler(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.locationMarker == null || fragment.getActivity() == null) {
            return;
        }
        if (msg.what == MSG_WIFI_REFRESH && fragment.hasWifiLocation()) {
            fragment.locationMarker.setTitle(BaseMapFragment.selectedChild.getName());
            fragment.locationMarker.setSnippet(fragment.addressText.getText().toString());
            fragment.locationMarker.showInfoWindow();
        } else if (msg.what == MSG_WIFI_CLEAR) {
            fragment.locationMarker.hideInfoWindow();
        }
    }
}
