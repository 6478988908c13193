/*
 * Base screen for the app's activities. It tracks every live activity in a shared static list and
 * prepares a beep player. While resumed, it listens for device and server broadcasts that
 * NotifyReceiver passes to onNotify, and turns them into alert dialogs with vibration and the
 * notification sound. Registration happens in onResume and is undone in onPause, so alerts reach
 * only the screen in front, which also sets the visibility flags in AppUtils and SocketClient.
 * Child names for alerts are looked up by IMEI in ActivityPager.children, and logOut closes every
 * tracked activity and then opens the login screen.
 */
package com.teldalia.kt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.UpdataBleFile;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.services.BluetoothLeService;
import com.teldalia.kt.services.ScanService;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
	/**
	 * There is one dialog field per alert kind; each show method dismisses the previous dialog of
	 * its kind, if still showing, before building a new one.
	 */
	private ConfirmDialog childNearbyDialog;
	ConfirmDialog powerNoticeDialog = null;
	ConfirmDialog hitNoticeDialog = null;
	ConfirmDialog watchNoticeDialog = null;
	ConfirmDialog outOfAreaDialog = null;
	ConfirmDialog generalDialog = null;
	private ConfirmDialog gestureDialog;
	private BroadcastReceiver receiver = new NotifyReceiver(this);
	/**
	 * The beep player is prepared in onCreate; it is null when loading the resource failed or
	 * after onDestroy, so any user must check for null.
	 */
	MediaPlayer player;
	/**
	 * Shared by all screens: entries are added in onCreate, removed in onDestroy, and walked by
	 * logOut to finish every screen still open.
	 */
	public static final List<Activity> activityStack = new ArrayList<Activity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStack.add(this);
		// Volume keys control the ring stream
		setVolumeControlStream(AudioManager.STREAM_RING);
		
		// Initialize the media player
		player = new MediaPlayer();
		// Set the stream type
		player.setAudioStreamType(AudioManager.STREAM_RING);
		// Set the completion listener
		player.setOnCompletionListener(new AudioCompletionListener(this));
		// Load the sound byte from the raw resources
		AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.beep);
		// The descriptor is closed as soon as setDataSource has taken the data, before prepare.
		try {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
	   	    // Set the volume
			player.setVolume(100.0f, 100.0f);
			// Prepare the player
			player.prepare();
		} catch (IOException e) {
			// On failure the player is dropped rather than left half set up, and onDestroy then
			// skips release.
			player = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The filter is rebuilt and registered on every resume, and onPause must unregister it.
		// Without that pairing the receiver would leak, or unregisterReceiver would throw for a
		// receiver that is not registered.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.utils.outofarea");
		intentFilter.addAction("com.example.utils.hitnotify");
		intentFilter.addAction("com.example.utils.powernotify");
		intentFilter.addAction("com.example.utils.watchnotify");
		intentFilter.addAction("com.example.utils.BleFileDownloadAll");
		intentFilter.addAction("com.example.utils.SocketKot");
		intentFilter.addAction("com.teldalia.kt.game_req");
		intentFilter.addAction("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
		intentFilter.addAction("com.teldalia.kt.ACTION_BLE_CONNECTED");
		
		intentFilter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
		intentFilter.addAction("com.teldalia.kt.net_err");
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		this.registerReceiver(receiver, intentFilter);
		// onPause clears appForeground and activityVisible but leaves uiShown set.
		AppUtils.activityVisible = true;
		SocketClient.appForeground = true;
		SocketClient.uiShown = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(receiver);
		SocketClient.appForeground = false;
		AppUtils.activityVisible = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void showChildNearbyAlert()
	{
		// The scan service is not started on models whose name starts with "HM 1S"; on other
		// models it is given ActivityShowBleInfo.deviceName.
		if(!Build.MODEL.startsWith("HM 1S")){
			Intent intent = new Intent(this, ScanService.class);
			intent.putExtra("deviceName", ActivityShowBleInfo.deviceName);
			startService(intent);
		}
		// No vibration or dialog while BluetoothLeService.paused is set.
		if(!BluetoothLeService.paused){
			Vibrator vibrator = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern is in milliseconds: a 0 ms delay, then alternating on and off times,
			// about 1.45 s in all. The -1 plays it once without repeating, and every alert below
			// uses the same pattern.
			long[] pattern = {0, 250, 200, 250, 150, 150, 75, 150, 75, 150};
			vibrator.vibrate(pattern, -1);
			if (childNearbyDialog != null && childNearbyDialog.isShowing()) {
				childNearbyDialog.dismiss();
			}
			childNearbyDialog = new ConfirmDialog(this);
			childNearbyDialog.buildAlert(getString(R.string.blu_is_child_nearby), getString(R.string.title_warning), new ChildNearbyCallback(this)).show();
		}
		
	}
	
	private void handleConnectAgain()
	{
		// Three cases in order: an open nearby alert is dismissed with a toast; otherwise a paused
		// service is unpaused with the same toast; otherwise a scan is started without a device
		// name. The first case leaves the paused flag unchanged.
		if (childNearbyDialog != null && childNearbyDialog.isShowing()) {
			childNearbyDialog.dismiss();
			Toast.makeText(BaseActivity.this, getString(R.string.blu_notify_connect_again), Toast.LENGTH_SHORT).show();;
		}else if(BluetoothLeService.paused){
			BluetoothLeService.paused = false;
			Toast.makeText(BaseActivity.this, getString(R.string.blu_notify_connect_again), Toast.LENGTH_SHORT).show();;
		}else{
			// 蓝牙已经关闭,正连接蓝牙
			if(!Build.MODEL.startsWith("HM 1S")){
				Intent intent = new Intent(this, ScanService.class);
				startService(intent);
			}
		}
	}
	
	private void notifyOutOfArea(String imei)
	{
		// An IMEI that matches no child gives an empty name, and then no notice is shown.
		String name = getChildNameByImei(imei);
		if (!"".equals(name)) {
			showOutOfAreaNotice(String.format(
					getString(R.string.out_of_areas), name));
		}
	}
	
	/**收到手势请求,显示对话框*/
	protected void showGestureRequest(String gest, final String imei){
		Vibrator vibrator = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {0, 250, 200, 250, 150, 150, 75, 150, 75, 150};
		vibrator.vibrate(pattern, -1);
		if(gestureDialog != null && gestureDialog.isShowing()) {
			gestureDialog.dismiss();
		}
		// The message is the gesture text followed by the request string; GestureRequestCallback
		// receives this activity, the IMEI and the gesture text.
		gestureDialog = new ConfirmDialog(this)
		.buildConfirm(gest+this.getResources().getString(R.string.req_gesture),
				this.getResources().getString(R.string.title_warning),
				this.getResources().getString(R.string.agree),
				this.getResources().getString(R.string.not_agree),
				new GestureRequestCallback(this, imei, gest));
		gestureDialog.show();
	}

	private void notifyHitLevel(int level, String name)
	{
		showHitNotice(String.format(
				getString(R.string.hit_notify_level), name, level));
	}
	
	private void notifyPowerLevel(int power, String name)
	{
		// The percent sign is appended after formatting, so it never needs escaping in the format
		// string; a power of 30 ends the text with "30%".
		showPowerNotice(String.format(
				getString(R.string.power_notify_power), name, power)+"%");
	}
	
	private void notifyWatchTakenOff(String name)
	{
		showWatchNotice(String.format(
				getString(R.string.watch_taken_off), name));
	}
	
	private void showHitNotice(String contentStr)
	{
		Vibrator vibrator = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {0, 250, 200, 250, 150, 150, 75, 150, 75, 150};
		vibrator.vibrate(pattern, -1);
		playAlertRingtone();
		// A notice of the same kind still on screen is dismissed, so the new one replaces it
		// instead of stacking on it.
		if (hitNoticeDialog != null && hitNoticeDialog.isShowing()) {
			hitNoticeDialog.dismiss();
        }
		hitNoticeDialog = new ConfirmDialog(this).buildAlert(contentStr, getString(R.string.title_warning), new HitNoticeCallback(this));
		hitNoticeDialog.show();
	}
	
	private void showPowerNotice(String contentStr)
	{
		Vibrator vibrator = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {0, 250, 200, 250, 150, 150, 75, 150, 75, 150};
		vibrator.vibrate(pattern, -1);
		playAlertRingtone();
		if (powerNoticeDialog != null && powerNoticeDialog.isShowing()) {
			powerNoticeDialog.dismiss();
        }
		powerNoticeDialog = new ConfirmDialog(this).buildAlert(contentStr, getString(R.string.title_warning), new PowerNoticeCallback(this));
		powerNoticeDialog.show();
	}
	
	private void showWatchNotice(String contentStr)
	{
		Vibrator vibrator = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {0, 250, 200, 250, 150, 150, 75, 150, 75, 150};
		vibrator.vibrate(pattern, -1);
		playAlertRingtone();
		if (watchNoticeDialog != null && watchNoticeDialog.isShowing()) {
			watchNoticeDialog.dismiss();
		}
		watchNoticeDialog = new ConfirmDialog(this).buildAlert(contentStr, getString(R.string.title_warning), new WatchNoticeCallback(this));
		watchNoticeDialog.show();
	}
	
	private void showOutOfAreaNotice(String contentStr)
	{
		Vibrator vibrator = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {0, 250, 200, 250, 150, 150, 75, 150, 75, 150};
		vibrator.vibrate(pattern, -1);
		playAlertRingtone();
		if (outOfAreaDialog != null && outOfAreaDialog.isShowing()) {
			outOfAreaDialog.dismiss();
		}
		outOfAreaDialog = new ConfirmDialog(this).buildAlert(contentStr, getString(R.string.title_warning), new OutOfAreaCallback(this));
		outOfAreaDialog.show();
	}
	
	private void showGeneralNotice(String contentStr)
	{
		Vibrator vibrator = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {0, 250, 200, 250, 150, 150, 75, 150, 75, 150};
		vibrator.vibrate(pattern, -1);
		playAlertRingtone();
		if (generalDialog != null && generalDialog.isShowing()) {
			generalDialog.dismiss();
		}
		generalDialog = new ConfirmDialog(this).buildAlert(contentStr, getString(R.string.title_warning), new GeneralNoticeCallback(this));
		generalDialog.show();
	}
	
	private void playAlertRingtone()
	{
		// Looks up the default notification sound and plays it through a new Ringtone on each
		// call.
		Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone alert = RingtoneManager.getRingtone(getApplicationContext(), ringtone);
		alert.play();
	}
	
	public static String getChildNameByImei(String imei)
	{
		// Linear scan in which the first child whose IMEI equals the argument wins. No match,
		// including a null argument, returns an empty string.
		for(Child child : ActivityPager.children) {
			if (child.getImei().equals(imei)) {
				return child.getName();
			}
		}
		return "";
	}
	
	public static void fillChildNames(List<UpdataBleFile> updateFiles)
	{
		// Files are collected and removed after the loop, because removing them inside the
		// for-each would throw ConcurrentModificationException. Example: with one file for a known
		// child and one for an unknown IMEI, a single file is left, now carrying the child's name.
		List<UpdataBleFile> willRemove = new ArrayList<UpdataBleFile>();
		for (UpdataBleFile updataBleFile : updateFiles) {
			String name = getChildNameByImei(updataBleFile.getImei());
			if (!"".equals(name)) {
				updataBleFile.setName(name);
			} else {
				willRemove.add(updataBleFile);
			}
		}
		for(UpdataBleFile upf : willRemove) {
			updateFiles.remove(upf);
		}
	}
	
	private void showPagerAlert()
	{
		// Steps run in order: the DataManager update first, then naming the files and dropping
		// those with unknown IMEIs, then a list dialog built from what remains in
		// ActivityPager.updateFiles.
		DataManager.getInstance(this).updateBleFiles(ActivityPager.updateFiles, DataManager.ChildCallback);
		fillChildNames(ActivityPager.updateFiles);
		generalDialog = new ConfirmDialog(this).buildBleFileList(ActivityPager.updateFiles);
		generalDialog.show();
	}

	/**
	 * Entry point of NotifyReceiver: shows the notice a broadcast asks for while this screen is in
	 * front.
	 */
	final void onNotify(Intent intent)
	{
		String action = intent.getAction();
		// Missing int extras default to 0; actions not listed here are ignored by this method.
		if ("com.example.utils.outofarea".equals(action)) {
			notifyOutOfArea(intent.getStringExtra("imei"));
		} else if ("com.example.utils.hitnotify".equals(action)) {
			notifyHitLevel(intent.getIntExtra("level", 0), intent.getStringExtra("name"));
		} else if ("com.example.utils.powernotify".equals(action)) {
			notifyPowerLevel(intent.getIntExtra("power", 0), intent.getStringExtra("name"));
		} else if ("com.example.utils.watchnotify".equals(action)) {
			notifyWatchTakenOff(intent.getStringExtra("name"));
		} else if ("com.example.utils.BleFileDownloadAll".equals(action)) {
			showPagerAlert();
		} else if ("com.teldalia.kt.ACTION_BLE_DISCONNECTED".equals(action)) {
			showChildNearbyAlert();
		} else if ("com.teldalia.kt.ACTION_BLE_CONNECTED".equals(action)
				|| "com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING".equals(action)) {
			handleConnectAgain();
		}
	}

	final void logoutOnKick(String msg)
	{
		// The message is not used; a kick ends the session the same way logOut does.
		logOut();
	}
	
	public void logOut()
	{
		// finish only schedules each close, so onDestroy removes the entries after this loop and
		// the list is not changed while being walked. This activity is also in the list and is
		// finished with the rest.
		for (Activity activity : activityStack) {
			activity.finish();
		}

		// The login screen is started after the finish calls and carries kot_out set to true.
		Intent intent = new Intent(this, com.teldalia.kt.loc.activity.account.LoginActivity.class);
		intent.putExtra("kot_out", true);
		startActivity(intent);
	}
}
