package com.teldalia.kt;

import com.teldalia.kt.longsocket.ConnectionChecker;
import com.teldalia.kt.longsocket.SocketClient;

/**
 * Tracks whether the user can see the app; when the phone is unlocked the socket is checked.
 */
class ScreenStateCallback implements ActivityPager.ScreenStateListener {
    private final ActivityPager activity;

    ScreenStateCallback(ActivityPager activity) {
        this.activity = activity;
    }

    @Override
    public void onScreenOn() {
        SocketClient.uiShown = true;
    }

    @Override
    public void onScreenOff() {
        SocketClient.uiShown = false;
    }

    @Override
    public void onUserPresent() {
        SocketClient.uiShown = true;
        ConnectionChecker.checkConnection(activity);
    }
}
