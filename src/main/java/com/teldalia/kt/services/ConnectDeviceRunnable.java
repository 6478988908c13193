package com.teldalia.kt.services;

import android.bluetooth.BluetoothDevice;

/**
 * Opens the GATT connection to the watch (an earlier one is closed first).
 */
class ConnectDeviceRunnable implements Runnable {
    private final BluetoothLeService service;
    private final BluetoothDevice device;

    ConnectDeviceRunnable(BluetoothLeService service, BluetoothDevice device) {
        this.service = service;
        this.device = device;
    }

    @Override
    public void run() {
        service.closeGatt();
        service.reconnectCount++;
        service.gatt = device.connectGatt(service, false, service.gattCallback);
    }
}
