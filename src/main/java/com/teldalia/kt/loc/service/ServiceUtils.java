/*
 * Static helpers that start, stop and check the app's Bluetooth-related services through intents.
 * Each start helper packs the extras that the target service reads. The scan helpers return
 * without starting anything when the device lacks BLE support or Bluetooth is off. The running
 * checks search the ActivityManager's running-service list by class name. The LoveAroundService
 * helpers set or clear Utils.thread_flag when they start or stop that service.
 */
package com.teldalia.kt.loc.service;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.Utils;

import java.util.List;

public class ServiceUtils {

	/**
	 * 判断蓝牙扫描服务是否处于启动状态
	 *
	 * @param context
	 * @return 启动状态：true 停止状态：false
	 */
	public static boolean isScanServiceRuning(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 running services are listed, and a match is by fully qualified class name,
		// so a service beyond that list reads as stopped.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : list) {
			if (info.service.getClassName().equals(ScanService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断蓝牙服务是否处于启动状态
	 *
	 * @param context
	 * @return 启动状态：true 停止状态：false
	 */
	public static boolean isServiceRuning(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : list) {
			if (info.service.getClassName().equals(BluetoothLeService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 启动蓝牙服务
	 * @param context
	 * @param deviceName
	 * @param address
	 */
	public static void startBleService(Context context, String deviceName, String address) {
		Intent starter = new Intent(context, BluetoothLeService.class);
		starter.putExtra("deviceName", deviceName);
		starter.putExtra("deviceAddress", address);
		context.startService(starter);
	}

	/**
	 * 启动LoveAroundService
	 *
	 * @param context
	 */
	public static void startLoveRoundService(Context context) {
		try {
			// The flag is raised before the start is requested; stopLoveRoundService lowers it
			// before stopping.
			Utils.thread_flag = true;
			Intent intent = new Intent(context, LoveAroundService.class);
			// When CheckVersion.isVersion26() is true, the service is started with
			// startForegroundService. That call exists from API 26 and obliges the started service
			// to call startForeground soon after starting.
			if (CheckVersion.isVersion26()) {
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 用于扫描周边蓝牙设备的服务
     * @param context
     * @param imei 当前选中设备的imei
     */
	public static void startScanBleService(Context context, String imei, boolean onlyScan) {
		try {
			// Returning early leaves ScanBleService unstarted without any report to the caller.
			if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				return;
			}
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!mBluetoothAdapter.isEnabled()) {
				return;
			}
			Log.i("BLES SCAN", "startBleScanService imei==>" + imei);
			Intent intent = new Intent(context, ScanBleService.class);
			// ScanBleService MD5-encodes this value to derive the advertised name it looks for, so
			// the IMEI goes under the deviceName key.
			intent.putExtra("deviceName", imei);
			intent.putExtra("onlyScan",onlyScan);
			// If ScanBleService is already running, this only delivers another onStartCommand.
			// That replaces its parameters and empties its seen set, but leaves the original
			// five-second timeout in place.
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startScanService(Context context, String imei) {
		// Skipping when already running avoids an extra onStartCommand; ScanService's timer starts
		// only once either way.
		if (isScanServiceRuning(context)) {
			return;
		}
		Log.i("BLES SCAN", "startScanService imei==>" + imei);
		Intent intent = new Intent(context, ScanService.class);
		intent.putExtra("deviceName", imei);
		context.startService(intent);
	}

	/**
	 * 关闭周边蓝牙设备的服务
	 * @param context
	 */
	public static void stopBleScanService(Context context) {
		try {
			Intent servicePatrol = new Intent(context, ScanBleService.class);
			// stopService on a service that is not running has no effect.
			context.stopService(servicePatrol);
		}catch (Exception e){

		}
	}

	/**
	 * 关闭蓝牙服务
	 * @param context
	 */
	public static void stopBleService(Context context) {
		try {
			Intent servicePatrol = new Intent(context, BluetoothLeService.class);
			context.stopService(servicePatrol);
		}catch (Exception e){

		}
	}

	public static void stopLoveRoundService(Context context) {
		try{
			Utils.thread_flag = false;
			Intent serviceLove = new Intent(context, LoveAroundService.class);
			context.stopService(serviceLove);
		}catch (Exception e){

		}
	}

	public static void stopScanService(Context context) {
		try{
			Intent serviceLove = new Intent(context, ScanService.class);
			context.stopService(serviceLove);
		}catch (Exception e){

		}
	}

	/**
	 * 启动周边蓝牙设备扫描服务
	 * @param context
	 */
	public static void startScanService(Context context, boolean onlyStartScan) {
		// Unlike the imei overload, this one does not check whether ScanService is already
		// running. A repeat start only reaches onStartCommand, where startScanTimer ignores it
		// once the timer exists.
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return;
		}
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			return;
		}
		Intent starter = new Intent(context, ScanService.class);
		starter.putExtra("onlyScan", onlyStartScan);
		context.startService(starter);
	}

}
