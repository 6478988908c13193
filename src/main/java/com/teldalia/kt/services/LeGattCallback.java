package com.teldalia.kt.services;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.teldalia.kt.utils.SendBroadcasts;

/**
 * The watch's Bluetooth link: connected (the screens are told), dropped (an alert follows unless it
 * comes back), and the signal strength read.
 */
class LeGattCallback extends BluetoothGattCallback {
    private final BluetoothLeService service;

    LeGattCallback(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        service.lastState = service.connectState;
        service.connectState = newState;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            service.reconnectCount = 0;
            BluetoothLeService.alarming = false;
            service.sendBroadcast(new Intent(SendBroadcasts.ACTION_BLE_CONNECTED));
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            service.sendBroadcast(new Intent(SendBroadcasts.ACTION_BLE_DISCONNECTED));
            if (service.lastState == BluetoothProfile.STATE_CONNECTED) {
                service.scheduleAlert();
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Intent intent = new Intent(SendBroadcasts.ACTION_BLE_RSSI_VALUE_READ);
        intent.putExtra(SendBroadcasts.BLE_EXTRAS_DEVICE_RSSI, rssi);
        service.sendBroadcast(intent);
    }
}
