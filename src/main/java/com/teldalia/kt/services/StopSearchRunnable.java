package com.teldalia.kt.services;

/**
 * The search time is over: searching stops, and if the watch was not found the user is alerted.
 */
class StopSearchRunnable implements Runnable {
    private final BluetoothLeService3 service;

    StopSearchRunnable(BluetoothLeService3 service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.searchTimer != null) {
            service.searchTimer.cancel();
        }
        if (service.bluetoothAdapter != null && service.bluetoothAdapter.isDiscovering()) {
            service.bluetoothAdapter.cancelDiscovery();
        }
        if (service.device == null) {
            service.notifyDisconnected();
        }
    }
}
