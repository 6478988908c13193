package com.teldalia.kt.services;

import android.bluetooth.BluetoothProfile;

import java.util.TimerTask;

/**
 * Polls the connection every 200 ms: while the watch is not connected it is connected again, and
 * every 11 s the signal is read.
 */
class FindDeviceTask extends TimerTask {
    private final BluetoothLeService service;

    FindDeviceTask(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.connectState != BluetoothProfile.STATE_CONNECTED) {
            if (service.gatt == null) {
                service.connectDevice();
            }
        } else if (service.canAlertAgain() && service.gatt != null) {
            service.gatt.readRemoteRssi();
        }
    }
}
