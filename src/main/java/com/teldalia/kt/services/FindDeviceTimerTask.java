package com.teldalia.kt.services;

import java.util.TimerTask;

/**
 * Every 5 s starts a Bluetooth discovery to look for the watch.
 */
class FindDeviceTimerTask extends TimerTask {
    private final BluetoothLeService3 service;

    FindDeviceTimerTask(BluetoothLeService3 service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.bluetoothAdapter != null && service.bluetoothAdapter.isEnabled()
                && !service.bluetoothAdapter.isDiscovering()) {
            service.bluetoothAdapter.startDiscovery();
        }
    }
}
