package com.teldalia.kt.services;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.teldalia.kt.utils.SendBroadcasts;

/**
 * The found watch's link: connected (the screens are told), dropped (the user is alerted).
 */
class ReconnectGattCallback extends BluetoothGattCallback {
    private final BluetoothLeService3 service;

    ReconnectGattCallback(BluetoothLeService3 service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        int previous = service.connectState;
        service.connectState = newState;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            BluetoothLeService3.alarming = false;
            service.sendBroadcast(new Intent(SendBroadcasts.ACTION_BLE_CONNECTED));
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            service.sendBroadcast(new Intent(SendBroadcasts.ACTION_BLE_DISCONNECTED));
            if (previous == BluetoothProfile.STATE_CONNECTED) {
                service.notifyDisconnected();
            }
        }
    }
}
