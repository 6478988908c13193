/*
 * Keeps watch over one BLE device, identified by the address passed in the start or bind intent,
 * and raises an alarm when the link is lost. onCreate listens for the system Bluetooth switch, and
 * each onStartCommand restarts a FindDeviceTask that runs every 200 ms. connectDevice opens the
 * link on a new thread with LeGattCallback, and alertDisconnected rings or notifies. The static
 * flags connectEnabled, alarming and paused, together with the lastCheckTime and lastAlarmTime
 * timestamps, are shared with those helper classes to gate and throttle connects and alerts.
 * onDestroy stops the timers and pending posts, then closes the GATT.
 */
package com.teldalia.kt.services;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import com.teldalia.kt.ActivityShowBleInfo;
import com.teldalia.kt.R;
import com.teldalia.kt.utils.ActivityUtils;
import com.teldalia.kt.utils.AlertUtil;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.utils.NotificationUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(18)
public class BluetoothLeService extends Service {

    public static boolean alarming = false;// 是否正在报警
    /**
     * Period of pollTimer: 200 ms gives five FindDeviceTask runs per second.
     */
    private static final int POLL_PERIOD_MS = 200; //设备找回的循环周期
    private static final int MAX_RETRY_COUNT = 35;
    private Timer pollTimer; //设备找回循环监听的timer
    private TimerTask pollTask; //设备找回轮训的task

    private String deviceAddress; //设备蓝牙地址
    private BluetoothAdapter bluetoothAdapter;
    Timer ringTimer;// 报警时的响铃计时器
    private TimerTask ringTask;// 报警响铃任务
    BluetoothGatt gatt;
    int connectState;// 连接状态
    Handler handler = new Handler();
    public static boolean paused=false;
    /**
     * Gates both connectDevice and alertDisconnected; while false, neither connects nor alerts.
     */
    public static boolean connectEnabled = false; // 是否允许连接与报警
    /**
     * Registered in onCreate for ACTION_STATE_CHANGED only and unregistered in onDestroy.
     */
    BroadcastReceiver stateReceiver = new BleStateReceiver(this);// 系统蓝牙开关状态变化接收器
    int reconnectCount;// 断开后发起连接的次数
    final BluetoothGattCallback gattCallback = new LeGattCallback(this); //GATT连接状态变化回调
    /**
     * Starts at 0, so the first canAlertAgain call returns true.
     */
    long lastCheckTime; // 上一次主动检查时的系统时间
    long lastAlarmTime; // 上一次报警/检查时的系统时间
    int lastState;//之前的连接状态


    /*----------------生命周期流程---------------*/

    @Override
    public IBinder onBind(Intent intent) {
        // Keeps the address but returns no binder, so binding clients get nothing to call; the
        // address only serves later connects.
        deviceAddress=intent.getStringExtra("deviceAddress");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves deviceAddress as it was, so connectDevice then falls back to the
        // current gatt's device or does nothing.
        if (intent != null) {
            deviceAddress = intent.getStringExtra("deviceAddress");
            LogUtils.error("zdk", "onStartCommand,deviceAddress="+deviceAddress);
        }
        // Cancelling first keeps repeated start requests from stacking several polling loops;
        // Timer.cancel also drops the old pollTask.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();// 周期扫描
        pollTask = new FindDeviceTask(this);//设备找回轮训
        // First run after 10 ms, then every POLL_PERIOD_MS.
        pollTimer.schedule(pollTask, 10, POLL_PERIOD_MS);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alarming = false;//是否正在报警
        // -1 marks the connection state as unknown until a callback reports one.
        lastState = -1;//不知道连接状态
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alarming = false;
        unregisterReceiver(stateReceiver);
        LogUtils.error("zdk", "===========================");
        // pollTask is always set together with pollTimer, so it is non-null here.
        if (pollTimer != null) { //Timer关闭
            pollTimer.cancel();
            pollTask.cancel();
        }
        if (ringTimer != null) {
            ringTimer.cancel();
            ringTask.cancel();
        }
        // Drops pending DelayedReconnectRunnable posts so none run after the service is gone.
        handler.removeCallbacksAndMessages(null);
        this.closeGatt();
    }
    /*
     * --------------设备连接----------------
     */

    final void connectDevice() {
        if (connectEnabled
                && (deviceAddress != null || this.gatt != null)
                ) {
            // The saved address wins over the existing gatt's device; each call starts a new
            // connect thread.
            final BluetoothDevice device = this.deviceAddress != null
                    ? this.bluetoothAdapter.getRemoteDevice(this.deviceAddress)
                    : this.gatt.getDevice();
            //开始连接
            new Thread(new ConnectDeviceRunnable(this, device)).start();
        }
    }


    /**
     * 距离上次检查超过11秒时记录本次时间并返回true
     */
    public boolean canAlertAgain() {
        long now = System.currentTimeMillis();
        boolean ret = false;
        if (now - this.lastCheckTime > 11000) {
            this.lastCheckTime = now;
            ret = true;
        }
        return ret;
    }

    /**
     * Because isAlertWithin stamps lastAlarmTime whenever it returns false, at most one
     * DelayedReconnectRunnable is posted per 5000 ms window, 500 ms after the call.
     */
    final void scheduleAlert() {
        // 5秒内未报警过时，延迟500ms执行
        if(!this.isAlertWithin(5000)) {
            handler.postDelayed(new DelayedReconnectRunnable(this), 500);
        }
    }

    /**
     * 指定时间是否发生了一次报警或一次检查
     */
    public boolean isAlertWithin( int timeout ) {
        long now = System.currentTimeMillis();
        boolean ret = false;
        if( now - this.lastAlarmTime < timeout ) {
            // 距离上次报警的时间不够指定的时间
            ret = true;
        } else {
            this.lastAlarmTime = now;
        }
        return ret;
    }
    /*
     * --------------断开, 自动连接 与 报警----------------
     */

    /**
     * 报警或者不报警
     */
    final void alertDisconnected() {
        // Foreground gets AlertUtil.notifyAlert; background with
        // ActivityShowBleInfo.runningInBackground set gets vibration, a ring loop and a
        // notification; background without that flag gets nothing.
        this.alarming = false;
        if (connectEnabled
                // 防反复调用
                && !ActivityUtils.isDebounced(2000)) {
            if (!BluetoothLeService.isAppInBackground(this)) {
                AlertUtil.notifyAlert(BluetoothLeService.this);
            } else {
                if (ActivityShowBleInfo.runningInBackground) {
                    Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    // First value is the wait, then on/off times alternate, 1450 ms in total; -1
                    // plays it once.
                    long[] pattern = { 0, 250, 200, 250, 150, 150, 75, 150, 75, 150 };
                    vibrator.vibrate(pattern, -1);

                    // Builds an android.resource URI from the raw resource id, so RingtoneManager
                    // plays the sound bundled in the app.
                    Uri ringtoneUrl = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                            + this.getPackageName() + "/" + R.raw.ble_sound4);
                    Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUrl);

                    // Replaces any running ring loop so alerts never overlap; the next alert or
                    // onDestroy stops this one.
                    if (ringTimer != null) {
                        ringTimer.cancel();
                    }
                    ringTimer = new Timer();
                    ringTask = new AlarmRingTask(this, ringtone);
                    // Rings at once, then every 10 s until ringTimer is cancelled.
                    ringTimer.schedule(ringTask, 0, 10000); // 断开铃声循环时间
                    NotificationUtil.showNotification(BluetoothLeService.this);
                }
            }

        }
    }

    /**
     * Nulling gatt after close makes a second call do nothing and keeps connectDevice off the
     * closed object.
     */
    final void closeGatt() {
        if (this.gatt != null) {
            this.gatt.close();
            this.gatt = null;
            LogUtils.error("zdk", "closeGatt over");
        }
    }

    /**
     * Reads the single top task; true only when its top activity belongs to another package, and
     * an empty list counts as foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(1);
        return !ar.isEmpty() && !ar.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }
}
