/*
 * Looks for a device by name, reached through an intent extra, and alarms when it is missing.
 * onCreate registers DeviceDiscoveryReceiver for device-found, system-dialog-close and Bluetooth
 * switch broadcasts, then starts a FindDeviceTimerTask every 5 s and posts StopSearchRunnable
 * after 10 s. Once helper classes fill device, connectDevice connects on a new thread via
 * ReconnectGattCallback. notifyDisconnected alerts in the foreground, or rings and notifies in the
 * background. onDestroy cancels the timers and pending posts and disconnects the GATT.
 */
package com.teldalia.kt.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import com.teldalia.kt.utils.AlertUtil;
import com.teldalia.kt.utils.LogUtils;
import com.teldalia.kt.utils.NotificationUtil;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(18)
public class BluetoothLeService3 extends Service {

    /**
     * Delay of the StopSearchRunnable post; with the search task at 2 ms and every 5000 ms, it
     * runs at about 2 and 5002 ms before this fires at 10000 ms.
     */
    private static final int SEARCH_TIMEOUT_MS = 10000;// 找不到的通知时间
    private static final int RETRY_DELAY_MS = 5000; //设备搜索周期
    private static final int SCAN_PERIOD_MS = 200; //设备进入范围的扫描周期

    int searchCount;//找到设备到达兴奋范围的次数
    String deviceName;//设备名称
    BluetoothAdapter bluetoothAdapter;//设备的蓝牙适配器
    static boolean alarming=false;//是否正在报警
    /**
     * When false, notifyDisconnected does nothing at all.
     */
    boolean notifyEnabled = true; //是否响铃
    Timer searchTimer; //搜索设备的timer
    TimerTask searchTask; //搜索设备的定时器任务

    private Timer alarmTimer; // 报警计时器
    TimerTask alarmTask; //报警震动和声音任务

    /**
     * Set outside this class's methods; connectDevice does nothing while it is null.
     */
    BluetoothDevice device;

    BluetoothGatt gatt;
    int connectState; /* current connection state */
    private Handler handler = new Handler();
    BroadcastReceiver stateReceiver = new DeviceDiscoveryReceiver(this);//周围的设备周期扫描接收
    @SuppressLint("NewApi")
    BluetoothGattCallback gattCallback = new ReconnectGattCallback(this);//连接设备的回调

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*----------------生命周期流程---------------*/

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Android calls onCreate before this, so deviceName is still null when startSearch
            // schedules the first search.
            this.deviceName = intent.getStringExtra("deviceName");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.error("zdk","onCreate");
        alarming=false;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//监听系统对话框关闭
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registration must precede startSearch so found-device broadcasts from the first search
        // are received.
        this.registerReceiver(stateReceiver, filter);
        startSearch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alarming=false;
        this.unregisterReceiver(stateReceiver);
        if (searchTimer != null) {
            searchTimer.cancel();
            // searchTask is always created together with searchTimer, so it is non-null here.
            searchTask.cancel();
        }
        if (alarmTimer != null) {
            alarmTimer.cancel();
            alarmTask.cancel();
        }
        // Removes a StopSearchRunnable still pending if the service ends within 10 s.
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            // Only disconnects; the gatt reference stays set.
            gatt.disconnect();
        }
    }
    /*------------------系统蓝牙设备周期搜索********************************/
    private void startSearch() {
        LogUtils.error("zdk","findTheDevice");
        this.searchTimer = new Timer();
        this.searchTask = new FindDeviceTimerTask(this);
        this.searchTimer.schedule(searchTask, 2, RETRY_DELAY_MS);// 每5秒找一次
        // 10秒的搜索时间，到后停止
        handler.postDelayed(new StopSearchRunnable(this), SEARCH_TIMEOUT_MS);
    }
    /*-------------------开始连接设备--------------------*/

    @SuppressLint("NewApi")
    protected void connectDevice() {
        if (this.device != null) {
            new Thread(new ConnectGattRunnable(this)).start();
        }
    }


    /*
     * ----------------------------找不到------------------------------
     */

    final void notifyDisconnected() {
            // Uses BluetoothLeService.isAppInBackground to choose between the foreground alert and
            // background ringing.
            if (notifyEnabled) {
                LogUtils.error("zkd", "notifyDisconnected");
                if (!BluetoothLeService.isAppInBackground(this)) {
                    AlertUtil.notifyAlert(this);
                    LogUtils.error("zdk","555555555555");
                } else {
                    if (ActivityShowBleInfo.runningInBackground) {

                        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                        // One-shot pattern of 1450 ms: a zero wait, then alternating on and off
                        // times.
                        long[] pattern = {0, 250, 200, 250, 150, 150, 75, 150, 75, 150};
                        vibrator.vibrate(pattern, -1);

                        Uri ringtoneUrl = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + this.getPackageName() + "/" + R.raw.ble_sound4);
                        Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUrl);

                        // Both old timer and task are cancelled so a second alert replaces the
                        // ring loop rather than adding one.
                        if (alarmTimer != null) {
                            alarmTimer.cancel();
                            alarmTask.cancel();
                        }
                        alarmTimer = new Timer();
                        alarmTask = new AlarmRingTimerTask(this, ringtone);
                        // First ring after 2 ms, then every 10 s until onDestroy or the next
                        // alert.
                        alarmTimer.schedule(alarmTask, 2, 10000);// 10秒间隔
                        NotificationUtil.showNotification(this);
                    }
                }
            }
        }


}
