package com.teldalia.kt.services;

/**
 * The scan time is over: scanning stops and the scan service ends.
 */
class StopScanRunnable implements Runnable {
    private final ScanService service;

    StopScanRunnable(ScanService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.setScanning(false);
        service.scanning = false;
        service.stopSelf();
    }
}
