/*
 * Shows a radar-style screen that searches for one child's Bluetooth LE watch and puts the child's
 * avatar around a center icon while the watch is connected. onCreate reads the target from the
 * intent into static fields such as imei and deviceName, which the static service helpers send on
 * to ScanService and BluetoothLeService. It then either restarts scanning or keeps the existing
 * connection and restores the avatar where it was. The state receiver is registered for screen,
 * adapter and custom connection actions, and the on* methods change the avatar, toasts, vibration
 * and warning dialog for the connected, disconnected, not-found and connecting states. Leaving
 * with back or the run-in-background button leaves the connection service running, while the exit
 * button stops it.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.ble.BleNameResolver;
import com.teldalia.kt.services.BluetoothLeService;
import com.teldalia.kt.services.ScanService;
import com.teldalia.kt.ui.CircleBitmapDrawable;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.utils.ActivityUtils;
import com.teldalia.kt.utils.AlertUtil;
import com.teldalia.kt.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityShowBleInfo extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set when the user leaves with back or the run-in-background button; the next initData turns
	 * it into wasConnected and clears it, and while it is true onBleDisconnected shows no toast or
	 * dialog.
	 */
	public  static boolean runningInBackground = false;
	public  static String imei;
	/**
	 * Static so it outlives this activity; initData compares a freshly derived name with it to
	 * tell whether the target child changed.
	 */
	public  static String deviceName;
	/**
	 * Not assigned in this class; startBleService forwards whatever value it holds at call time.
	 */
	public static String deviceAddress;
	/**
	 * True from initData until onDestroy.
	 */
	public  static boolean alive;
	
	private TextView  exitView;
	private TextView runBgView;
	private FrameLayout container;
	/**
	 * Only set when the intent carries a Child, so an imei-only launch keeps the name from an
	 * earlier instance; onWatchNotFound formats it into its toast.
	 */
	private  static String childName;
	private  ConfirmDialog warningDialog;
	private  ImageView centerView;
	/**
	 * Registered once in onCreate and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	BroadcastReceiver stateReceiver = new BleStateReceiver(this);
	ImageView scanView;
	ImageView childView;
	/**
	 * Pixel sizes filled by initDisplayMetrics, which placeChildRandomly uses to compute its
	 * offsets.
	 */
	private int screenWidth, screenHeight, iconSize;
	private int centerOffset;
	private boolean targetChanged;
	/**
	 * True when the previous instance went to the background, which suppresses the
	 * connection-success toast on this instance's first connect.
	 */
	private boolean wasConnected;
	/**
	 * Lets only the first qualifying onBleConnected call show or skip the success toast.
	 */
	private boolean firstTime = true;
	
	/**
	 * Static so a new instance can put the avatar back at the same offset instead of picking a new
	 * random one.
	 */
	private static Point translationPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_ble_layout);
		// initData must come first because initViews looks up the avatar by imei and
		// startScanService sends deviceName.
		initData();
		initViews();
		registerStateReceiver();
		// The existing connection is kept only when all three hold: the last session went to the
		// background, the child is the same, and BluetoothLeService.alarming is true. In every
		// other case the connection service and ScanService are stopped and a fresh scan starts
		// for the current deviceName.
		if (!wasConnected || targetChanged || !BluetoothLeService.alarming) {
			if (isBleServiceRunning(this)) {
				stopBleService(this);
				LogUtils.e("zdk","先停连接service");
			}
			stopScanService();
			startScanService();
		} else {
			LogUtils.e("zdk","处于连接状态的时候，不需要重新扫描及连接");
			// The avatar is made visible here, so a later onBleConnected keeps this saved position
			// because it only re-places the avatar when it is invisible.
			if (translationPoint!= null) {
				childView.setTranslationX(translationPoint.x);
				childView.setTranslationY(translationPoint.y);
			}
			childView.setVisibility(View.VISIBLE);
		}
		
	}

	private void initData() {
		com.umeng.message.PushAgent.getInstance(this).onAppStart();
		alive = true;
		// A Child extra takes precedence and also supplies the name; otherwise only the imei extra
		// is read.
		Child child = (Child) getIntent().getSerializableExtra("child");
		if (child!= null) {
			imei = child.getImei();
			childName = child.getName();
		}else {
			imei = getIntent().getStringExtra("imei");
		}
		// onBleDisconnected reads this to choose between the Bluetooth-off toast and the warning
		// dialog.
		BluetoothLeService.connectEnabled = true;
		// Both branches clear the flag; only the first records that the previous session was left
		// in the background.
		if (runningInBackground) {
			wasConnected = true;
			runningInBackground = false;
		} else {
			runningInBackground = false;
		}
		// Example: opening the screen twice for the same imei derives the same name, so
		// targetChanged stays false and deviceName is left as it is.
		if (BleNameResolver.toDeviceName(BleNameResolver.encodeImei(imei)).equals(deviceName)) {
			targetChanged = false;
			LogUtils.e("zdk","还是原来那个小孩");
		} else {
			LogUtils.e("zdk","改变了扫描对象");
			targetChanged = true;
			deviceName = BleNameResolver.toDeviceName(BleNameResolver.encodeImei(imei));
		}
		LogUtils.e("zdk","要搜索的蓝牙名字："+deviceName);
		// Only warns with a toast; setup and scanning still go ahead.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.blu_not_supported, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	private void initViews() {
		container = (FrameLayout)findViewById(R.id.fl_container);
		scanView = (ImageView) findViewById(R.id.id_iv_scan);
		centerView = (ImageView) findViewById(R.id.id_iv_center);
		childView = (ImageView) findViewById(R.id.id_iv_child);
		exitView = (TextView) findViewById(R.id.id_tv_exit);
		runBgView = (TextView) findViewById(R.id.id_tv_run_bg);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			container.setBackground(ActivityUtils.loadDrawable(this, R.drawable.ble_bg));
		} else {
			container.setBackgroundDrawable(ActivityUtils.loadDrawable(this, R.drawable.ble_bg));
		}
		scanView.setImageDrawable(ActivityUtils.loadDrawable(this,
				R.drawable.ble_scan));
		scanView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.anim_round));

		CircleBitmapDrawable avatarDrawable = new CircleBitmapDrawable(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.ble_center));
		centerView.setImageDrawable(avatarDrawable);

		// 更新孩子头像
		Bitmap childBit = ActivityPager.childBitmaps.get(imei);

		if (childBit == null) {
			childBit = BitmapFactory.decodeResource(getResources(),
					R.drawable.defualt_img);
		}

		CircleBitmapDrawable drawable = new CircleBitmapDrawable(childBit, 10);

		childView.setImageDrawable(drawable);
		exitView.setOnClickListener(this);
		runBgView.setOnClickListener(this);
		initDisplayMetrics( );
	}
	
	@SuppressLint("NewApi")
	private void placeChildRandomly() {
		int[] locs = new int[2];
		// The on-screen location is only logged.
		childView.getLocationOnScreen(locs);
		final int centerX = screenWidth / 2 - iconSize / 2;
		final int centerY = screenHeight / 2 - iconSize / 2 - centerOffset;

		final int x = locs[0];
		final int y = locs[1];

		final int margin = centerOffset / 2;
		final int disX = centerX - margin;
		final int disY = centerY - margin;
	
		List<Point> points = new ArrayList<Point>();
		//在小孩中心图标周围区域
		//第一象限
		points.add(new Point((int) (margin + 0.3 * disX), -(int) (margin + 0.3 * disY)));
		points.add(new Point((int) (margin + 0.25 * disX), -(int) (margin + 0.5 * disY)));
		//第二象限
		points.add(new Point(-(int) (margin + 0.3 * disX), -(int) (margin + 0.3 * disY)));
		points.add(new Point(-(int) (margin + 0.25 * disX), -(int) (margin + 0.5 * disY)));
		//第三象限
		points.add(new Point(-(int) (margin + 0.3 * disX), (int) (margin + 0.3 * disY)));
		points.add(new Point(-(int) (margin + 0.25 * disX), (int) (margin + 0.5 * disY)));
		//第四象限
		points.add(new Point((int) (margin + 0.3 * disX), (int) (margin + 0.3 * disY)));
		points.add(new Point((int) (margin + 0.25 * disX), (int) (margin + 0.5 * disY)));
		//坐标轴上的点
		points.add(new Point(0, (int) (margin + 0.5 * disY)));
		points.add(new Point(0, -(int) (margin + 0.5 * disY)));
		points.add(new Point(-(int)(margin + (0.5 * disX)), 0));
		points.add(new Point((int)(margin + (0.5 * disX)), 0));
		
			
		Random random = new Random();
		// Uniform choice over the twelve points, so repeated connects can move the avatar to a
		// different spot.
		int position = random.nextInt(points.size());
		// Stored statically so onCreate can restore it.
		translationPoint = points.get(position);
		childView.setTranslationX(translationPoint.x);
		childView.setTranslationY(translationPoint.y);
		
		LogUtils.e("zdk","disX="+disX+"   disY="+disY);
		LogUtils.e("zdk","x="+x+"  y="+y);
		LogUtils.e("zdk","mPoint.x="+translationPoint.x+"     mPoint.y="+translationPoint.y);
	}

	/**
	 * Converts 60dp (icon size) and 70dp (center offset) to pixels; at density 3 these are 180 and
	 * 210.
	 */
	private void initDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		display.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				60, getResources().getDisplayMetrics());
		centerOffset = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
						.getDisplayMetrics());
	}

	/**
	 * 启动扫描服务，搜索指定名字的蓝牙设备
	 */
	public void startScanService() {
			Intent service = new Intent(this, ScanService.class);
			service.putExtra("deviceName", deviceName);
			startService(service);
	}
	
	private void stopScanService()
	{
		Intent service = new Intent(this, ScanService.class);
		stopService(service);
	}

	/**
	 * 重启蓝牙连接服务
	 */
	private void restartBleService() {
		if (isBleServiceRunning(this) && !BluetoothLeService.alarming) {
			stopBleService(this);
			startBleService(this);
		} else {
			startBleService(this);
		}
	}

	/**
	 * Static so any Context can start the connection with the static name and address as they are
	 * at call time.
	 */
	public static void startBleService(Context context) {
		Intent service = new Intent(context, BluetoothLeService.class);
		service.putExtra("deviceName", deviceName);
		service.putExtra("deviceAddress", deviceAddress);
		context.startService(service);
	}

	public static void stopBleService(Context context) {
		Intent service = new Intent(context, BluetoothLeService.class);
		context.stopService(service);
	}

	/**
	 * Drops the background drawable before clearing alive.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(stateReceiver);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			container.setBackground(null);
		} else {
			container.setBackgroundDrawable(null);
		}
	    System.gc();
		alive = false;
	}
	
	/**
	 * Rebuilds the three images that onStop released; the null check skips this if initViews never
	 * ran.
	 */
	@Override
	protected void onRestart() {
		LogUtils.e("zdk", "onRestart");
		if (scanView!= null) {
			scanView.setImageDrawable(ActivityUtils.loadDrawable(this,
					R.drawable.ble_scan));

			CircleBitmapDrawable avatarDrawable = new CircleBitmapDrawable(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.ble_center));
			centerView.setImageDrawable(avatarDrawable);

			// 更新孩子头像
			Bitmap childBit = ActivityPager.childBitmaps.get(imei);

			if (childBit == null) {
				childBit = BitmapFactory.decodeResource(getResources(),
						R.drawable.defualt_img);
			}
			CircleBitmapDrawable drawable = new CircleBitmapDrawable(childBit, 10);
			childView.setImageDrawable(drawable);
		}
		super.onRestart();
	}
	

	@Override
	protected void onStop() {
		releaseImages();
		LogUtils.e("zdk", "onStop");
		super.onStop();
	}

	/**
	 * Called from onStop; onRestart loads the images again.
	 */
	private void releaseImages() {
		releaseImage(centerView);
		releaseImage(childView);
		releaseImage(scanView);
	}

	/**
	 * Clearing the callback stops the drawable from pointing back at the view once the image and
	 * background are removed.
	 */
	private void releaseImage(ImageView view) {
		Drawable d = view.getDrawable();
		if (d != null) {
			d.setCallback(null);
		}
		view.setImageDrawable(null);
		view.setBackgroundDrawable(null);
	}

	/**
	 * Adds screen-off, system-dialog-close and adapter state changes to the five custom connection
	 * actions.
	 */
	private void registerStateReceiver() {

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("com.teldalia.kt.ACTION_BLE_CONNECTED");
		intentFilter.addAction("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
		intentFilter
				.addAction("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH");
		intentFilter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
		intentFilter.addAction("com.teldalia.kt.ACTION_BLE_RSSI_POSITIVE");
		registerReceiver(stateReceiver, intentFilter);
	}

	/**
	 * Closes an open warning with a connecting toast, and starts the connection service only if it
	 * is not already running.
	 */
	protected void onBleConnecting() {
		if (warningDialog != null && warningDialog.isShowing()) {
			warningDialog.dismiss();
			Toast.makeText(ActivityShowBleInfo.this,
					getString(R.string.blu_connecting), Toast.LENGTH_SHORT)
					.show();
		}

		if (!isBleServiceRunning(this)) {
			restartBleService();
		}
	}

	
	/**
	 * Hides the avatar and resumes scanning. Vibration and messages are skipped while
	 * BluetoothLeService.paused is set, and the toast or dialog only appears while in the
	 * foreground.
	 */
	public void onBleDisconnected() {
		childView.setVisibility(View.INVISIBLE);
		startScanService();
		if (!BluetoothLeService.paused) {
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Alternating off/on durations in ms starting with no delay; -1 plays the pattern
			// once.
			long[] patter = { 0, 250, 200, 250, 150, 150, 75, 150, 75, 150 };
			vibrator.vibrate(patter, -1);
			if (!runningInBackground) {
				if (!BluetoothLeService.connectEnabled) {
					Toast.makeText(this, "手机蓝牙处于关闭状态", Toast.LENGTH_LONG).show();
				} else {
					// Avoids stacking a second warning dialog on an open one.
					if (warningDialog == null || !warningDialog.isShowing()) {
						Toast.makeText(ActivityShowBleInfo.this,
								getString(R.string.blu_dis_connect),
								Toast.LENGTH_SHORT).show();
						showNearbyWarning();
					}
				}
			}
		}
	}
	/**
	 * Re-shows a hidden avatar at a fresh random spot. Toast choice in order: an open warning is
	 * dismissed with the reconnect toast; else a paused flag is cleared with the same toast; else
	 * the first call shows the success toast unless the session came back from the background.
	 */
	public void onBleConnected() {
		if (childView.getVisibility() == View.INVISIBLE) {
			childView.setVisibility(View.VISIBLE);
			this.placeChildRandomly();
		}
		if (warningDialog != null && warningDialog.isShowing()) {
			warningDialog.dismiss();
			Toast.makeText(ActivityShowBleInfo.this,
					getString(R.string.blu_notify_connect_again),
					Toast.LENGTH_SHORT).show();
		} else if (BluetoothLeService.paused) {
			BluetoothLeService.paused = false;
			Toast.makeText(ActivityShowBleInfo.this,
					getString(R.string.blu_notify_connect_again),
					Toast.LENGTH_SHORT).show();
		} else if (firstTime){
			if (wasConnected) {
				wasConnected = false;	
				firstTime = false;
			} else {
				firstTime = false;
				Toast.makeText(ActivityShowBleInfo.this,
						getString(R.string.blu_connect_suess),
						Toast.LENGTH_SHORT).show();
			}
					
		}
	}
	
	/**
	 * Hides the avatar, reports the child by name and restarts scanning.
	 */
	public void onWatchNotFound() {
		if (childView.getVisibility() == View.VISIBLE) {
			childView.setVisibility(View.INVISIBLE);
		}
		Toast.makeText(ActivityShowBleInfo.this,
				String.format(getString(R.string.blu_can_no_find), childName),
				Toast.LENGTH_SHORT).show();
		startScanService();
	}
	
	/**
	 * Builds a new dialog each time, so warningDialog always refers to the latest one, which the
	 * connect callbacks dismiss.
	 */
	private void showNearbyWarning() {
		warningDialog = new ConfirmDialog(this);
		warningDialog.setContent(getString(R.string.blu_is_child_nearby),
				getString(R.string.title_warning), new NearbyWarningListener(this));
		warningDialog.show();
		
	}

	/**
	 * Matches the running services, at most 100 of them, by a fully qualified class name string,
	 * so renaming or moving BluetoothLeService makes this return false.
	 */
	public static boolean isBleServiceRunning(Context con) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(
					"com.teldalia.kt.services.BluetoothLeService")) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	private void exitWithAnimation() {
		this.finish();
		this.overridePendingTransition(R.anim.push_left_int,
				R.anim.push_right_out);
	}
	
	/**
	 * Back acts like the run-in-background button and consumes the event, so the default back
	 * handling does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			runningInBackground = true;
			AlertUtil.setBackgroundRunning(this, true);
			exitWithAnimation();
			return true; 
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Exit clears the background flag and stops the connection service; run-in-background leaves
	 * it running and sets the flag that initData reads next time.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.id_tv_exit) {
			runningInBackground = false;
			stopBleService(this);
			AlertUtil.setBackgroundRunning(this, false);
			exitWithAnimation();
		} else if (id == R.id.id_tv_run_bg) {
			runningInBackground = true;
			LogUtils.e("zdk","后台运行" + runningInBackground);
			AlertUtil.setBackgroundRunning(this, true);
			exitWithAnimation();
		}

	}

}
