package com.teldalia.kt.services;

import android.bluetooth.BluetoothProfile;

/**
 * Half a second after the watch dropped: if it is still not back, the user is alerted.
 */
class DelayedReconnectRunnable implements Runnable {
    private final BluetoothLeService service;

    DelayedReconnectRunnable(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.connectState != BluetoothProfile.STATE_CONNECTED) {
            service.alertDisconnected();
        }
    }
}
