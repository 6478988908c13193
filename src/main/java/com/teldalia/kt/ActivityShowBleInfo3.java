/*
 * Shows a scanning screen while a background Bluetooth LE service searches for and connects to a
 * watch whose name is derived from an IMEI. It reacts to the service's broadcasts by showing,
 * hiding and placing a child icon, and by showing toasts, vibrating and raising a warning dialog.
 * onCreate runs initData, which resolves the IMEI and target device name into static fields and
 * registers the receiver, and then initViews. After that it either restores the icon at the saved
 * targetPoint or restarts BluetoothLeService3 with the static bleDeviceName. onStop releases the
 * image drawables and onRestart rebuilds them, while onDestroy unregisters the receiver, cancels
 * timers and closes any GATT connection.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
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
import com.teldalia.kt.services.BluetoothLeService3;
import com.teldalia.kt.ui.CircleBitmapDrawable;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.utils.ActivityUtils;
import com.teldalia.kt.utils.AlertUtil;
import com.teldalia.kt.utils.LogUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ActivityShowBleInfo3 extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initData from the Child extra or the plain "imei" extra, and used as the key into
     * ActivityPager.childBitmaps and as the source of bleDeviceName.
     */
    public static String imei = null;
    private FrameLayout container;
    ImageView scanView;
    private ImageView centerView;
    ImageView childView;
    private TextView exitView;
    private TextView runBgView;

    private ConfirmDialog warningDialog;
    /**
     * Static and only assigned when a Child extra is present, so without one it keeps the value
     * left by an earlier instance, or null; it is passed to the not-found message format.
     */
    private static String childName;

    /**
     * The name the service is started with; being static, it lets a new instance compare against
     * the device the previous instance targeted.
     */
    public static String bleDeviceName;
    public static String savedName;
    /**
     * True when the name built from the current IMEI differs from the stored bleDeviceName, which
     * forces a service restart in onCreate.
     */
    private boolean deviceNameChanged;

    /**
     * Chooses between the first-success toast and the reconnect toast, once per activity instance.
     */
    private boolean firstConnect = true;
    BluetoothAdapter bluetoothAdapter;
    private int screenWidth;
    private int screenHeight;
    private int iconSize;
    private int iconOffset;
    /**
     * Static so that the last translation chosen by moveChildRandomly can be reapplied when the
     * screen is reopened from background.
     */
    private static Point targetPoint;

    private BluetoothGatt bluetoothGatt;
    private Timer scanTimer;
    private TimerTask scanTask;
    private Timer connectTimer;
    private TimerTask connectTask;
    /**
     * Copied from ActivityShowBleInfo.runningInBackground in initData.
     */
    private boolean fromBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.show_ble_layout);

        initData();
        initViews();

        // getDefaultAdapter returns null on hardware without Bluetooth, in which case no enable
        // request is made.
        if (bluetoothAdapter != null) {
            LogUtils.e("zdk", "!=null");
            if (!(bluetoothAdapter.isEnabled())) {
                // Asks the user to switch Bluetooth on; the icon stays hidden until a connecting
                // or connected broadcast shows it again.
                startActivityForResult(new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        3);

                childView.setVisibility(View.INVISIBLE);

            } else {
                LogUtils.e("zdk", "isEnabled");
            }
        }

        // Only when all three hold is the running service left untouched: reopened from
        // background, same device name, and the service alarming.
        if (fromBackground && !deviceNameChanged
                && BluetoothLeService.alarming) {
            LogUtils.e("zdk", "已在后台运行，不再重新扫描及连接");
            if (targetPoint != null) {
                childView.setTranslationX(targetPoint.x);
                childView.setTranslationY(targetPoint.y);
            }
            childView.setVisibility(View.VISIBLE);

        } else {
            // Stopping first makes startBleService create a fresh service with the current
            // deviceName extra, instead of delivering a new start to the existing instance.
            if (isServiceRunning(this)) {
                stopBleService(this);
            }
            startBleService(this);
        }
    }

    private void initData() {
        PushAgent.getInstance(this).onAppStart();

        // A Child extra takes precedence over the plain "imei" string extra.
        Child child = (Child) getIntent().getSerializableExtra("child");
        if (child != null) {
            imei = child.getImei();
            childName = child.getName();
        } else {
            imei = getIntent().getStringExtra("imei");
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        BluetoothLeService.connectEnabled = true;

        // Only copies the flag into fromBackground; the flag itself is not reset here.
        if (ActivityShowBleInfo.runningInBackground) {
            fromBackground = true;
        } else {
            ActivityShowBleInfo.runningInBackground = false;
        }

        // On the first run bleDeviceName is still null, so equals returns false and
        // deviceNameChanged becomes true, storing the freshly built name.
        if (BleNameResolver.buildDeviceName(BleNameResolver.parseImei(imei)).equals(bleDeviceName)) {
            deviceNameChanged = false;
        } else {
            deviceNameChanged = true;
            bleDeviceName = BleNameResolver.buildDeviceName(BleNameResolver.parseImei(imei));
        }
        LogUtils.e("zdk", "要搜索的蓝牙名字：" + bleDeviceName);

        // The receiver is registered only when the BLE feature exists, which is why onDestroy
        // tolerates an unregister failure.
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.blu_not_supported, Toast.LENGTH_SHORT)
                    .show();
        } else {
            registerBleReceiver();
        }

    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.fl_container);
        scanView = (ImageView) findViewById(R.id.id_iv_scan);
        centerView = (ImageView) findViewById(R.id.id_iv_center);
        childView = (ImageView) findViewById(R.id.id_iv_child);
        exitView = (TextView) findViewById(R.id.id_tv_exit);
        runBgView = (TextView) findViewById(R.id.id_tv_run_bg);

        // setBackground exists from API 16; older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.setBackground(ActivityUtils.loadDrawable(this,
                    R.drawable.ble_bg));
        } else {
            container.setBackgroundDrawable(ActivityUtils.loadDrawable(
                    this, R.drawable.ble_bg));
        }

        scanView.setImageDrawable(ActivityUtils.loadDrawable(this,
                R.drawable.ble_scan));
        scanView.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.anim_round));

        Drawable centerDrawable = new CircleBitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ble_center));
        centerView.setImageDrawable(centerDrawable);

        // Uses the child's cached photo keyed by imei, falling back to the default image when none
        // is cached.
        Bitmap childBitmap = ActivityPager.childBitmaps
                .get(imei);
        if (null == childBitmap) {
            childBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defualt_img);
        }

        Drawable childDrawable = new CircleBitmapDrawable(childBitmap, 10);
        childView.setImageDrawable(childDrawable);

        exitView.setOnClickListener(this);
        runBgView.setOnClickListener(this);

        // Screen and icon sizes must be loaded before moveChildRandomly runs, because it computes
        // every target from them.
        loadScreenMetrics();
    }

    private void loadScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Converts 60dp and 70dp to pixels; at density 3.0 this gives iconSize 180 and iconOffset
        // 210.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        iconOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
    }

    // Places the child icon at one of several random positions around the center.
    @SuppressLint("NewApi")
    private void moveChildRandomly() {
        // The on-screen location is only logged; the targets are translations relative to the
        // icon's layout position.
        int[] location = new int[2];
        childView.getLocationOnScreen(location);

        // Example at 1080x1920 with density 3: x = 540-90 = 450, y = 960-90-210 = 660, offset =
        // 105, disX = 345, disY = 555.
        int x = screenWidth / 2 - iconSize / 2;
        int y = screenHeight / 2 - iconSize / 2 - iconOffset;

        int offset = iconOffset / 2;

        int disX = x - offset;
        int disY = y - offset;

        int xNow = location[0];
        int yNow = location[1];

        // Twelve candidates: two in each quadrant and one on each side of both axes; negative y
        // moves the icon up.
        List<Point> targets = new ArrayList<Point>();
        // With the example numbers this gives (208, -271), because 105+103.5 truncates to 208 and
        // 105+166.5 truncates to 271.
        targets.add(new Point((int) (offset + 0.3 * disX), -(int) (offset + 0.3 * disY)));
        targets.add(new Point((int) (offset + 0.25 * disX), -(int) (offset + 0.5 * disY)));
        targets.add(new Point(-(int) (offset + 0.3 * disX), -(int) (offset + 0.3 * disY)));
        targets.add(new Point(-(int) (offset + 0.25 * disX), -(int) (offset + 0.5 * disY)));
        targets.add(new Point(-(int) (offset + 0.3 * disX), (int) (offset + 0.3 * disY)));
        targets.add(new Point(-(int) (offset + 0.25 * disX), (int) (offset + 0.5 * disY)));
        targets.add(new Point((int) (offset + 0.3 * disX), (int) (offset + 0.3 * disY)));
        targets.add(new Point((int) (offset + 0.25 * disX), (int) (offset + 0.5 * disY)));
        targets.add(new Point(0, (int) (offset + 0.5 * disY)));
        targets.add(new Point(0, -(int) (offset + 0.5 * disY)));
        targets.add(new Point(-(int) (offset + 0.5 * disX), 0));
        targets.add(new Point((int) (offset + 0.5 * disX), 0));


        // Picks uniformly at random and keeps the point in the static field for reuse in onCreate.
        targetPoint = targets.get(new Random().nextInt(targets.size()));
        childView.setTranslationX(targetPoint.x);
        childView.setTranslationY(targetPoint.y);
        LogUtils.e("zdk", "disX=" + disX + "   disY=" + disY);
        LogUtils.e("zdk", "x=" + xNow + "  y=" + yNow);
        LogUtils.e("zdk", "mPoint.x=" + targetPoint.x + "     mPoint.y=" + targetPoint.y);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(bleReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver is only registered on devices with BLE support.
        }
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTask.cancel();
        }
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTask.cancel();
        }
        // disconnect ends the link and close releases the GATT client's resources.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
    }

    private void registerBleReceiver() {
        // The four custom action strings must match exactly what the sender broadcasts, or the
        // events are never received.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction("com.teldalia.kt.ACTION_BLE_CONNECTED");
        intent.addAction("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
        intent.addAction("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH");
        intent.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
        registerReceiver(bleReceiver, intent);
    }

    protected void onBleConnecting() {
        Toast.makeText(this, getString(R.string.blu_connecting),
                Toast.LENGTH_LONG).show();
        // The icon moves only when it was hidden, so repeated connecting broadcasts do not keep it
        // jumping.
        if (childView.getVisibility() == View.INVISIBLE) {
            childView.setVisibility(View.VISIBLE);
            moveChildRandomly();
        }
    }

    public void onBleDisconnected() {
        if (childView.getVisibility() == View.VISIBLE) {
            childView.setVisibility(View.INVISIBLE);
        }
        // While the service reports paused, a disconnect only hides the icon, with no vibration,
        // toast or dialog.
        if (!BluetoothLeService.paused) {
            final Vibrator vibrator = (Vibrator) getApplicationContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // Alternating off and on durations in milliseconds, starting with no delay; -1 plays
            // the pattern once without repeating.
            long[] pattern = {0, 250, 200, 250, 150, 150, 75, 150, 75, 150};
            vibrator.vibrate(pattern, -1);

            // Skips the toast and dialog while a warning is already on screen, so repeated
            // disconnects do not stack them.
            if (warningDialog == null || (!warningDialog.isShowing())) {
                Toast.makeText(this, getString(R.string.blu_dis_connect),
                        Toast.LENGTH_LONG).show();

                showDisconnectDialog();
            }

        }
    }

    public void onBleConnected() {
        if (childView.getVisibility() == View.INVISIBLE) {
            childView.setVisibility(View.VISIBLE);
            moveChildRandomly();
        }
        // A reconnect clears any disconnect warning still showing.
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
        if (firstConnect) {
            firstConnect = false;
            Toast.makeText(this, getString(R.string.blu_connect_suess),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.blu_notify_connect_again),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onWatchNotFound() {
        if (childView.getVisibility() == View.VISIBLE) {
            childView.setVisibility(View.INVISIBLE);
        }
        Toast.makeText(this,
                String.format(getString(R.string.blu_can_no_find), childName),
                Toast.LENGTH_LONG).show();
    }

    private void checkAndStartService() {
        if (isServiceRunning(this)) {
            stopBleService(this);
            startBleService(this);
        } else {
            LogUtils.e("zdk", "startBleService");
            startBleService(this);
        }
    }

    public static void startBleService(Context context) {
        final Intent service = new Intent(context, BluetoothLeService3.class);
        // Sends the current static bleDeviceName, so initData must have set it before this is
        // called.
        service.putExtra("deviceName", bleDeviceName);
        LogUtils.e("zdk", "deviceName=" + bleDeviceName);
        context.startService(service);
    }

    public static void stopBleService(Context context) {
        final Intent service = new Intent(context, BluetoothLeService3.class);
        context.stopService(service);
    }

    private void showDisconnectDialog() {
        // Any earlier dialog is dismissed before the reference is replaced, so it is not left
        // showing.
        if (warningDialog != null) {
            warningDialog.dismiss();
        }
        warningDialog = new ConfirmDialog(this);
        warningDialog.setContent(getString(R.string.blu_notify_dis),
                getString(R.string.title_warning),
                new ConfirmDialog.Listener() {
                    @Override
                    public void confirm() {
                    }

                    @Override
                    public void cancel() {
                    }
                });
        warningDialog.show();
    }

    @Override
    protected void onStop() {
        // Drawables are released whenever the screen is hidden and rebuilt in onRestart before the
        // activity becomes visible again.
        recycleImages();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        // Rebuilds the same drawables that initViews sets and that recycleImages cleared.
        if (centerView != null) {
            scanView.setImageDrawable(ActivityUtils.loadDrawable(this,
                    R.drawable.ble_scan));

            Drawable centerDrawable = new CircleBitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ble_center));
            centerView.setImageDrawable(centerDrawable);

            Bitmap childBitmap = ActivityPager.childBitmaps
                    .get(imei);
            if (null == childBitmap) {
                childBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defualt_img);
            }
            Drawable childDrawable = new CircleBitmapDrawable(childBitmap, 10);
            childView.setImageDrawable(childDrawable);

        }
        super.onRestart();
    }

    private void recycleImages() {
        releaseImage(centerView);
        releaseImage(childView);
        releaseImage(scanView);
    }

    private void releaseImage(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            // Detaching the callback stops the drawable from holding a reference back to the view.
            d.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back behaves like "run in background": it sets and persists the flag but leaves the
        // service running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityShowBleInfo.runningInBackground = true;
            AlertUtil.saveBackgroundState(this, true);
            finishWithAnimation();

            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running services, matching by the fully qualified class name held as a
        // string, which must track the service class's actual name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
            if ("com.teldalia.kt.services.BluetoothLeService3"
                    .equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Exit clears the background flag and stops the service; run-in-background keeps the
        // service alive.
        if (v.equals(exitView)) {
            ActivityShowBleInfo.runningInBackground = false;
            stopBleService(this);
            AlertUtil.saveBackgroundState(this, false);
            finishWithAnimation();
        } else if (v.equals(runBgView)) {
            ActivityShowBleInfo.runningInBackground = true;
            LogUtils.e("zdk", "后台运行" + ActivityShowBleInfo.runningInBackground);
            AlertUtil.saveBackgroundState(this, true);
            finishWithAnimation();
        }
    }

    BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is tested on its own; Bluetooth turning off is handled like the watch
            // not being found, and any other adapter state is ignored.
            if (intent.getAction()
                    .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_OFF) {
                    onWatchNotFound();
                }
            }
            if (intent.getAction().equals("com.teldalia.kt.ACTION_BLE_CONNECTED")) {
                onBleConnected();
            }
            if (intent.getAction().equals("com.teldalia.kt.ACTION_BLE_DISCONNECTED")) {
                onBleDisconnected();
            }
            if (intent.getAction().equals("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH")) {
                onWatchNotFound();
            }
            if (intent.getAction().equals("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING")) {
                onBleConnecting();
            }
        }
    };
}
