/*
 * Runs one BLE scan of five seconds. onCreate starts the scan with a new LeScanResultCallback and
 * posts StopScanRunnable to the main-thread handler after SCAN_PERIOD_MS. The deviceName from the
 * start intent is kept for the callback classes. onDestroy stops the scan and drops the pending
 * stop so nothing runs after the service ends.
 */
package com.teldalia.kt.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

@SuppressLint("NewApi")
public class ScanService extends Service {

    private static final int SCAN_PERIOD_MS = 5000; //扫描5秒
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set to false in onCreate; setScanning itself never changes it.
     */
    boolean scanning;// 当前是否正在扫描
    String deviceName;//设备名称
    private Handler handler;
    private Runnable stopScanRunnable;
    private BluetoothAdapter.LeScanCallback leScanCallback;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            this.deviceName = intent.getStringExtra("deviceName");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scanning = false;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The scan starts before onStartCommand runs, so deviceName is still null at this point.
        setScanning(true);
        //5秒后停止扫描
        handler = new Handler();
        stopScanRunnable = new StopScanRunnable(this);
        handler.postDelayed(stopScanRunnable, SCAN_PERIOD_MS);
    }

    void setScanning(boolean enable) {
        if (enable) {
            leScanCallback = null;
            // Each start makes a new callback object, and stopLeScan must receive that same object
            // to stop this scan.
            leScanCallback = new LeScanResultCallback(this);
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            if (leScanCallback != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }

    }

    @Override
    public void onDestroy() {
        // getDefaultAdapter returns null on hardware without Bluetooth, hence the check.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            leScanCallback = null;
        }
        if (handler != null) {
            // Removes StopScanRunnable when the service stops before 5 s have passed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
