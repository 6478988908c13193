/*
 * Runs a Bluetooth LE scan that lasts at most five seconds and reacts to devices whose advertised
 * name matches a name derived from an IMEI. The scan and the timeout both begin in onCreate. Each
 * onStartCommand then sets deviceName and onlyScan and empties the seen-name set. The callback
 * reads those fields on every result, so later commands change what it matches. In onlyScan mode a
 * match against a wearer starts locating that wearer; otherwise a match against deviceName sends a
 * broadcast.
 */
package com.teldalia.kt.loc.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.utils.BleUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.HashSet;

@SuppressLint("NewApi")
public class ScanBleService extends Service {

	/**
	 * Lifetime of the service in milliseconds. The timeout is posted once in onCreate, so later
	 * start commands do not extend it.
	 */
	private static final int NO_FIND_PERIOD = 5 * 1000;
	private static final String TAG = "ScanBle";
	private BluetoothAdapter bluetoothAdapter;
	private boolean scanning;
	private Handler handler;
	private String deviceName;
	private boolean onlyScan = false;
	private BluetoothAdapter.LeScanCallback leScanCallback;

	/**
	 * Names already handled since the last start command. A name that fails to match is kept as
	 * well, so it is not compared again until onStartCommand clears the set.
	 */
	private HashSet<String> scannedDevices = new HashSet<>();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressWarnings("deprecation")
	private void setScanning(final boolean enable) {
		if (enable) {
			leScanCallback = null;
			leScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
					if (device == null){
						return;
					}
						try {
							// each device name is handled only once per start command
							if (scannedDevices.add(device.getName())){
								if (onlyScan){
									if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().getWearers() != null){
										for (Wearer wearer : LoveSdk.getLoveSdk().getWearers()) {
											// The expected advertised name is built from the
											// wearer's IMEI through the MD5 encoding and
											// getUartName, then compared to the device name by
											// exact string equality.
											String spec_name = BleUtils.getUartName(BleUtils.EncoderByMd5(wearer.imei));
											if (device.getName().equals(spec_name)){
												Log.i("ScanBle", "onLeScan.更新服务器地址" + wearer.imei);
												LoveSdk.getLoveSdk().startLocate(wearer.imei);
											}
										}
									}
								}else{
									// The same derivation is applied to the deviceName extra,
									// which the start helper fills with an IMEI.
									String spec_name = BleUtils.getUartName(BleUtils.EncoderByMd5(deviceName));
									if (device.getName().equals(spec_name)){
										Log.i("ScanBle", "onLeScan.更新定位页面地址 deviceName==" + deviceName);
										SendBroadcasts.sendBoastcasts("com.teldalia.kt.ble_can_be_scaned", getApplicationContext());
									}
								}
							}
						}catch (Exception e){

						}
				}
			};
				bluetoothAdapter.startLeScan(leScanCallback);
		} else {
			if (leScanCallback != null) {
				bluetoothAdapter.stopLeScan(leScanCallback);
			}
		}
	}

	private Runnable timeoutTask;

	@Override
	public void onCreate() {
		super.onCreate();
		scanning = false;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		setScanning(true);
		handler = new Handler();
		// When the delay elapses the service stops itself, which runs onDestroy and ends the scan.
		timeoutTask = new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "扫描超时，结束扫描 deviceName==" + deviceName);
				stopSelf();
			}
		};
		handler.postDelayed(timeoutTask, NO_FIND_PERIOD);
	}

	@Override
	public void onDestroy() {
		try {
			if (bluetoothAdapter != null && leScanCallback != null) {
				bluetoothAdapter.stopLeScan(leScanCallback);
				leScanCallback = null;
			}
		} catch (Exception e) {
		}
		if (handler != null) {
			// Removing all pending messages drops the timeout, so stopSelf is not posted after the
			// service is gone.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 获取传递过来的参数,进程不被杀死情况下,相同二次调用
		if (intent != null) {
			if (intent.getStringExtra("deviceName") != null) {
				deviceName = intent.getStringExtra("deviceName");
			}
			// Read on every command with a default of false, unlike deviceName, which keeps its
			// previous value when the extra is absent.
			onlyScan = intent.getBooleanExtra("onlyScan",false);
			Log.i(TAG, "onStartCommand deviceName==" + deviceName);
		}
		// Clearing lets devices already seen under the previous parameters be evaluated again
		// against the new ones.
		scannedDevices.clear();
		return super.onStartCommand(intent, flags, startId);
	}
}
