package com.teldalia.kt.services;

/**
 * Opens the GATT connection to the found watch.
 */
class ConnectGattRunnable implements Runnable {
    private final BluetoothLeService3 service;

    ConnectGattRunnable(BluetoothLeService3 service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.gatt != null) {
            service.gatt.close();
        }
        service.gatt = service.device.connectGatt(service, false, service.gattCallback);
    }
}
