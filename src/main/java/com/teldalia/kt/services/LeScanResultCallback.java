package com.teldalia.kt.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

/**
 * The watch (by its Bluetooth name) seen in a scan: scanning stops and the Bluetooth service
 * connects to it.
 */
class LeScanResultCallback implements BluetoothAdapter.LeScanCallback {
    private final ScanService service;

    LeScanResultCallback(ScanService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || service.deviceName == null || !service.deviceName.equals(device.getName())) {
            return;
        }
        service.setScanning(false);
        service.scanning = false;
        BluetoothLeService.connectEnabled = true;
        Intent intent = new Intent(service, BluetoothLeService.class);
        intent.putExtra("deviceAddress", device.getAddress());
        service.startService(intent);
        service.stopSelf();
    }
}
