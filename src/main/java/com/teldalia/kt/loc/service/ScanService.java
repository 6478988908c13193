/*
 * Tracks which registered BLE devices are in range, using a repeating two-second timer that
 * alternates between scanning and pausing. The scan callback records lowercase advertised names in
 * a shared set. Each tick copies that set and updates the hit and miss counters of every entry in
 * the SDK's bleDeviceMap. It fires disconnect or broadcast notifications when the counters cross
 * thresholds. onCreate starts a first scan and onStartCommand starts the timer, both only when the
 * map has entries; onDestroy stops the scan and cancels the timer.
 */
package com.teldalia.kt.loc.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.BleData;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ScanService extends Service {

	private BluetoothAdapter bluetoothAdapter;
	private static final String TAG = "BLES SCAN";
	/**
	 * Written by the scan callback and read on the timer thread. Additions, copies and clears are
	 * made while holding its lock.
	 */
	private HashSet<String> scannedDevices = new HashSet<>();
	private static final int SCAN_BLE_PERIOD = 2 * 1000;
	private Timer scanTimer;
	private TimerTask scanTimerTask;
	/**
	 * Flipped on every tick: true means a scan window was just opened, false that the scan was
	 * just stopped.
	 */
	private boolean scanPhase = false;

	private BluetoothAdapter.LeScanCallback leScanCallback;

	/**
	 * Names are lowercased so that the match against mBleName, which is also lowercased, ignores
	 * case.
	 */
	public class MyLeScan implements BluetoothAdapter.LeScanCallback {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			try{
				synchronized (scannedDevices) {
					scannedDevices.add(device.getName().toLowerCase());
				}
			}catch (Exception e){

			}
		}
	}

	private void startScanTimer() {
		// The guard turns repeated start commands into a no-op once the timer exists.
		if (scanTimer == null && scanTimerTask == null) {
			scanTimer = new Timer();
			scanTimerTask = new TimerTask() {
				@Override
				public void run() {
					Iterator<Map.Entry<String, BleData>> iterator = LoveSdk
							.getLoveSdk().bleDeviceMap.entrySet().iterator();
					List<String> mDevices = new ArrayList<>();
					synchronized (scannedDevices) {
						// Copying under the lock lets the loop below run without holding up the
						// scan callback.
						mDevices.addAll(scannedDevices);
					}
					while (iterator.hasNext()) {
						Map.Entry<String, BleData> next = iterator.next();

						String key = next.getKey();
						BleData mBleData = next.getValue();
						Log.i(TAG, "scanDeviceTask -> mScanedDevices.size()"
								+ scannedDevices.size());

						String spec_name = mBleData.mBleName;
						if (spec_name != null
								&& mDevices.contains(spec_name.toLowerCase())) {
							// A sighting clears the miss streak and counts another hit. connCount
							// is not reset here, so it keeps growing while the device stays
							// visible.
							mBleData.missCount = 0;
							mBleData.connCount += 1;
						} else {
							mBleData.missCount += 1;
						}
						Log.i(TAG, "scanDeviceTask -> mDevices."
								+ mDevices.toString());
						Log.i(TAG, "scanDeviceTask -> mBleData.missCount== "
								+ mBleData.missCount);
						Log.i(TAG, "scanDeviceTask -> mBleData.connCount== "
								+ mBleData.connCount);

						// The thresholds are checked in order. A device seen before and then
						// missed on three ticks in a row is reported as disconnected, and both
						// counters restart. A device never seen since the last reset triggers the
						// cannot-find broadcast on its fifth miss. connCount equal to 1 marks the
						// first tick that saw it. Example: seen on ticks 1 and 2 (connCount 1,
						// then 2; found broadcast on tick 1), then absent on ticks 3 to 5
						// (missCount 1, 2, 3), so it is disconnected on tick 5.
						if (mBleData.missCount > 2 && mBleData.connCount > 0) {
							mBleData.connCount = 0;
							mBleData.missCount = 0;
							LoveSdk.getLoveSdk().onBleDisconnect(
									getApplicationContext(), key);
						} else if (mBleData.missCount > 4) {
							mBleData.missCount = 0;
							SendBroadcasts.sendBleCannotFindWatch(
									getApplicationContext(), key);
						} else if (mBleData.connCount == 1) {
							SendBroadcasts.sendBleFindAndConnecting(
									ScanService.this, key, "");

						}
					}
					// alternate between scanning and pausing on each tick
					scanPhase = !scanPhase;
					// The set is cleared only when a new scan window opens. During a pause the
					// next tick sees the same names again, so each window's result is counted on
					// two consecutive ticks.
					if (scanPhase) {
						synchronized (scannedDevices) {
							scannedDevices.clear();
						}
					}

					scanLeDevice(scanPhase);
				}
			};
			// The first run comes after 10 ms, then one every SCAN_BLE_PERIOD. The task runs on
			// the Timer's own background thread.
			scanTimer.schedule(scanTimerTask, 10, SCAN_BLE_PERIOD);
		}
	}

	/**
	 * Starting and stopping are skipped while the adapter is off. The callback object is created
	 * once and reused, so stopLeScan receives the same instance that started the scan.
	 */
	private void scanLeDevice(final boolean enable) {

		try {
			if (enable) {
				Log.i(TAG, "开始扫描 scanLeDevice");
				if (leScanCallback == null) {
					leScanCallback = new MyLeScan();
				}
				if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
					bluetoothAdapter.startLeScan(leScanCallback);
				}
			} else {
				Log.i(TAG, "结束扫描 scanLeDevice");
				if (leScanCallback != null && bluetoothAdapter != null
						&& bluetoothAdapter.isEnabled()) {

					if (leScanCallback != null) {
						bluetoothAdapter.stopLeScan(leScanCallback);
					}
				}
			}

		} catch (Exception e) {
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Starts an initial scan only when there are devices to track, so the first timer tick
		// already has results to evaluate.
		if (LoveSdk.getLoveSdk().bleDeviceMap.size() > 0) {
			scanLeDevice(true);
		}
	}

	public void onDestroy() {
		try {
			if (bluetoothAdapter != null) {
				if (leScanCallback != null) {
					bluetoothAdapter.stopLeScan(leScanCallback);
					leScanCallback = null;
				}
			}
		} catch (Exception e) {
		}
		if (scanTimer != null) {
			// Cancelling the timer halts future ticks; the scan itself was already stopped above.
			scanTimer.cancel();
			scanTimerTask.cancel();
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (LoveSdk.getLoveSdk().bleDeviceMap.size() > 0) {
				startScanTimer();
			}
		} catch (Exception e) {
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
