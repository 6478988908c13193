package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;

/**
 * Draws the position carried by the delayed address message (what 1500, obj a WatchMessage).
 */
class MainAMapAddressHandler extends Handler {
    static final int MSG_ADDRESS_DELAY = 1500;
    private final MainAMapFragment fragment;

    MainAMapAddressHandler(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_ADDRESS_DELAY && msg.obj instanceof MainAMapFragment.WatchMessage && fragment.getActivity() != null) {
            MainAMapFragment.WatchMessage message = (MainAMapFragment.WatchMessage) msg.obj;
            fragment.updateLocationFor(message.location, message.imei);
        }
    }
}
