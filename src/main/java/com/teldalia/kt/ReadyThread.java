package com.teldalia.kt;

import com.teldalia.kt.longsocket.SocketClient;

/**
 * Once the main screen is up, asks the server for every watch's last position.
 */
class ReadyThread extends Thread {
    private final ActivityPager activity;

    ReadyThread(ActivityPager activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!ActivityPager.children.isEmpty()) {
            SocketClient.requestAllLocations();
        }
    }
}
