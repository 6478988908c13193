/*
 * Keeps BLE GATT connections to one or more named devices and raises an alert when one of them
 * drops. onStartCommand registers a device name and address, then restarts a one-second timer that
 * either reads RSSI from every connected GATT or, when the current device has no GATT yet, calls
 * connectGattServer to open one. The GATT callback updates per-device state in gattMap,
 * connectionStates, deviceAddressMap and the static mConnectFlag. A disconnect, or the same RSSI
 * read 35 more times, goes through scheduleDisconnectNotify and notifyDisconnected to a broadcast
 * or, with the app in background, vibration, a repeating sound and a notification, and then
 * removeDevice drops the device. Map access in the synchronized methods, the callbacks and the
 * timer task is guarded by the service monitor.
 */
package com.teldalia.kt.loc.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.DisplayUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p/>
 * 提供连接和与Gatt服务器通信的后台服务界面。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service {
    private static final String TAG = "BLES";

    /**
     * The device most recently registered or visited; the RSSI timer uses currentDeviceName to
     * choose between reading RSSI and connecting, and several paths overwrite it.
     */
    private String currentDeviceAddress;
    private String currentDeviceName;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt currentGatt;

    /**
     * Replaced on every onStartCommand; its task first runs after 10 ms and then every
     * READ_RSSI_PERIOD ms (1000).
     */
    private Timer rssiTimer;
    private TimerTask rssiTask;
    private static final int READ_RSSI_PERIOD = 1 * 1000;
    /**
     * Consecutive repeats of an unchanged RSSI after its first reading that mark a device as lost;
     * at one read per second that is about 35 seconds of an unchanged value.
     */
    private static final int RSSI_ERROR_COUNT = 35;

    /**
     * Working copies of the per-device values kept in lastRssiMap and rssiRepeatCountMap;
     * onReadRemoteRssi loads them, updates them and stores them back on each reading.
     */
    private int lastRssi;
    /**
     * Checked by isIdleTimeout; set to now on connect and moved back 10 s on each disconnect so
     * the 11 s idle check trips sooner.
     */
    private long lastActiveTime;
    /**
     * Set by connect attempts and by isConnectThrottled; disconnect alerts are skipped within 5 s
     * of it.
     */
    private long lastConnectAttemptTime;
    private int rssiRepeatCount;
    private HashMap<String, Integer> lastRssiMap = new HashMap<>();
    private HashMap<String, Integer> rssiRepeatCountMap = new HashMap<>();
    /**
     * Set from the adapter state in onCreate and then by the adapter state receiver; connectGattServer
     * does nothing while it is false.
     */
    public static boolean isBleOpen;
    /**
     * Per device name, whether the device counts as connected; static so isDeviceConnected works
     * without an instance, and synchronized because the handler, timers and callbacks all use it.
     * A missing entry reads as not connected.
     */
    public static Map<String, Boolean> mConnectFlag = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /**
     * These three maps and mConnectFlag are keyed by the device name given to onStartCommand;
     * deviceAddressMap is the set of known devices, and removeDevice and closeGatt(null) remove
     * entries from all four.
     */
    private HashMap<String, BluetoothGatt> gattMap = new HashMap<>();
    private HashMap<String, Integer> connectionStates = new HashMap<>();
    private HashMap<String, String> deviceAddressMap = new HashMap<>();
    private int connectionState;

    /**
     * Repeats the disconnect sound every 10 s while the app is in background; replaced each time
     * notifyDisconnected raises a background alert.
     */
    private Timer reminderTimer;
    private TimerTask reminderTask;
    /**
     * Created on the thread that creates the service, which for a Service is the main thread; it
     * runs the 500 ms delayed disconnect check.
     */
    Handler handler = new Handler();
    /**
     * Set after a background alert; nothing in this class resets it.
     */
    public static boolean hasReminded;


    /**
     * Turning the adapter on reconnects every known device, turning it off clears the connected
     * flags, and the close action drops the named device.
     */
    BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                    isBleOpen = true;
                    // reScan=true ignores the empty name and reconnects every entry of
                    // deviceAddressMap.
                    connectGattServer("", true);
                } else if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                    isBleOpen = false;
                    // Clearing the flags makes isDeviceConnected report false for every device,
                    // while the GATT objects and address map stay, so STATE_ON can reconnect them.
                    BluetoothLeService.mConnectFlag.clear();
                    Toast.makeText(BluetoothLeService.this, getString(R.string.blu_ble_closed), Toast.LENGTH_LONG).show();
                    SendBroadcasts.sendBleRunBackground(BluetoothLeService.this, false);
                }
            } else if ("com.teldalia.kt.BLE_CONNECT_CLOSE".equals(action)) {
                final String deviceName = intent.getStringExtra("deviceName");

                removeDevice(deviceName);
            }
        }
    };

    // 实现 BLE GATT连接回调
    private final BluetoothGattCallback gattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    // Callbacks arrive off the main thread; locking the service keeps the maps
                    // consistent with the timer task and the reconnect thread.
                    synchronized (BluetoothLeService.this) {
                        // The callback only gives the GATT object, so the device name is found by
                        // scanning gattMap for it.
                        for (Map.Entry<String, BluetoothGatt> entry : gattMap.entrySet()) {
                            String deviceName = entry.getKey();
                            BluetoothGatt tempGatt = entry.getValue();
                            if (tempGatt.equals(gatt)) {
                                connectionStates.put(deviceName, newState);
                                final String deviceAddress = deviceAddressMap.get(deviceName);
                                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                    Log.i(TAG, " onConnectionStateChange STATE_DISCONNECTED");
                                    mConnectFlag.put(deviceName, false);

                                    // Moving the idle mark 10 s back makes isIdleTimeout trip
                                    // sooner; for example, active 3 s ago becomes 13 s ago, past
                                    // the 11 s limit.
                                    lastActiveTime -= 10 * 1000;
                                    // Only devices still in deviceAddressMap get the delayed
                                    // disconnect check.
                                    if (null != deviceAddress) {
                                        currentDeviceAddress = deviceAddress;
                                        currentDeviceName = deviceName;
                                        scheduleDisconnectNotify(deviceName);
                                    }
                                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                                    Log.i(TAG, "onConnectionStateChange STATE_CONNECTED");
                                    mConnectFlag.put(deviceName, true);
                                    connectionState = BluetoothProfile.STATE_CONNECTED;
                                    lastActiveTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
                                             int status) {
                    synchronized (BluetoothLeService.this) {
                        for (Map.Entry<String, BluetoothGatt> entry : gattMap.entrySet()) {
                            String deviceName = entry.getKey();
                            BluetoothGatt tempGatt = entry.getValue();
                            if (tempGatt.equals(gatt)) {
                                if (status == BluetoothGatt.GATT_SUCCESS) {
                                    // A positive value is not counted; the return leaves the whole
                                    // callback, not just this entry.
                                    if (rssi > 0) {
                                        return;
                                    }
                                    // Defaults for a device's first reading are previous value 0
                                    // and count -1. A first reading of -60 differs from 0, so the
                                    // count becomes 0; a first reading of exactly 0 matches and
                                    // reaches 0 by incrementing -1.
                                    lastRssi = lastRssiMap.containsKey(deviceName) ? lastRssiMap.get(deviceName) : 0;
                                    rssiRepeatCount = rssiRepeatCountMap.containsKey(deviceName) ? rssiRepeatCountMap.get(deviceName) : -1;
                                    if (lastRssi != rssi) {
                                        lastRssi = rssi;
                                        rssiRepeatCount = 0;
                                    } else {
                                        rssiRepeatCount++;
                                    }
                                    lastRssiMap.put(deviceName, lastRssi);
                                    rssiRepeatCountMap.put(deviceName, rssiRepeatCount);
                                    // 连续多次读到相同的rssi视为已断开
                                    if (rssiRepeatCount < RSSI_ERROR_COUNT
                                            && rssiRepeatCount >= 0) {
                                        mConnectFlag.put(deviceName, true);
                                        SendBroadcasts.sendBleConnected(BluetoothLeService.this, deviceName);
                                        continue;
                                    } else if (rssiRepeatCount == RSSI_ERROR_COUNT) {
                                        // The count is pushed far below zero so later identical
                                        // readings neither rebroadcast connected nor reach this
                                        // branch again; a different RSSI resets it to 0.
                                        rssiRepeatCount = -1000000;
                                        rssiRepeatCountMap.put(deviceName, rssiRepeatCount);
                                        currentDeviceName = deviceName;

                                        scheduleDisconnectNotify(deviceName);
                                        lastActiveTime -= 10 * 1000;

                                        Log.i(TAG, "onReadRemoteRssi.disconnect device" + deviceName);
                                    }
                                }
                            }
                        }
                    }
                }

            };

    /**
     * 关闭给定的Gatt；为null时关闭并清空所有连接
     */
    private synchronized void closeGatt(BluetoothGatt gatt) {
        // A non-null GATT is closed alone and no map entry is touched; callers remove or replace
        // the entry themselves.
        if (gatt != null) {
            gatt.close();
            return;
        }
        if (gattMap.isEmpty()) {
            return;
        }
        // With null, every stored GATT is closed and then all four per-device maps are emptied.
        for (Map.Entry<String, BluetoothGatt> entry : gattMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            BluetoothGatt tempGatt = entry.getValue();
            if (tempGatt != null) {
                tempGatt.close();
            }
        }
        gattMap.clear();
        deviceAddressMap.clear();
        mConnectFlag.clear();
        connectionStates.clear();
    }

    /**
     * 连接到GATT服务器
     */
    private synchronized void connectGattServer(final String deviceName, boolean reScan) {
        // Nothing is attempted while Bluetooth is off; the STATE_ON broadcast calls back here with
        // reScan.
        if (!isBleOpen) {
            return;
        }
        if (reScan) {//重新找所有设备
            if (deviceAddressMap.isEmpty()) {
                return;
            }
            // The reconnect loop runs on a new thread but takes the service lock, so it waits
            // until the caller releases it and never overlaps the timer task or the callbacks.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BluetoothLeService.this) {
                        for (Map.Entry<String, String> addressMap : deviceAddressMap.entrySet()) {
                            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(addressMap.getValue());
                            Log.i(TAG, "connect.重新找所有设备==>" + addressMap.getKey());
                            lastConnectAttemptTime = System.currentTimeMillis();
                            // Any previous GATT for the name is closed before being replaced,
                            // keeping one open client per device.
                            closeGatt(gattMap.get(addressMap.getKey()));
                            // autoConnect is false, so this is a direct connection attempt.
                            currentGatt = device.connectGatt(BluetoothLeService.this, false, gattCallback);
                            gattMap.put(addressMap.getKey(), currentGatt);
                            // State and flag are set to connected as soon as the attempt starts,
                            // before any callback; the RSSI timer therefore reads from this GATT,
                            // and the connection callback overwrites the state later.
                            connectionStates.put(addressMap.getKey(), BluetoothProfile.STATE_CONNECTED);
                            mConnectFlag.put(addressMap.getKey(), true);
                        }
                    }
                }
            }).start();
        } else {
            // Direct connections also require BLE to be enabled for the current wearer in LoveSdk.
            String ownerImei = LoveSdk.getLoveSdk().currentWearer.imei;
            if (!LoveSdk.getLoveSdk().isBleEnabled(ownerImei)) {
                return;
            }
            //检查是否连接到给定的设备
            if (gattMap.containsKey(deviceName) && gattMap.get(deviceName) != null && gattMap.get(deviceName).connect()) {
                Log.i(TAG, "connect.重新连接" + deviceName);
                return;
            }

            //我们想直接连接到远程设备, 实际启动连接 using connectGatt()
            String deviceAddress = deviceAddressMap.get(deviceName);
            // Names without a registered address are ignored.
            if (null == deviceAddress) {
                return;
            }
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);

            Log.i(TAG, "connect.创建连接" + deviceName);
            lastConnectAttemptTime = System.currentTimeMillis();
            currentGatt = device.connectGatt(this, false, gattCallback);

            gattMap.put(deviceName, currentGatt);
            connectionStates.put(deviceName, BluetoothProfile.STATE_CONNECTED);
            mConnectFlag.put(deviceName, true);
        }
    }

    private void scheduleDisconnectNotify(final String deviceName) {
        // Alerts are skipped within 5 s of the last connect attempt or alert: a connect at t=0 and
        // a drop at t=3 s gives no check, while a drop at t=6 s moves the mark to 6 s and
        // proceeds.
        if (isConnectThrottled(5 * 1000)) {
            return;
        }
        // The 500 ms delay lets a quick reconnect set the flag back to true before the alert is
        // decided.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDeviceConnected(deviceName)) {
                    notifyDisconnected(deviceName);
                }
            }
        }, 500);
    }

    private void notifyDisconnected(final String deviceName) {
        if (!isBleOpen) {
            return;
        }
        if (DisplayUtil.isFastDoubleClick(2 * 1000)) {
            return;
        }
        Log.i(TAG, "notifyDisconnected");
        // In foreground the UI gets a broadcast and handles the alert; in background the service
        // vibrates, plays a sound and posts a notification.
        if (!isApplicationBroughtToBackground(this)) {
            SendBroadcasts.sendBleDisconnected(this, deviceName);//在Activity中
            Log.i(TAG, "ble disconnect to Activity");
        } else {
            // 蓝牙断开提醒,每10秒提醒一次
            long[] pattern = {0, 250, 200, 250, 150, 150, 75, 150, 75, 150};
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, -1);
            Log.d("zdk", "ble disconnect to background");


            Uri str = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ble_sound4);
            final Ringtone ringtone = RingtoneManager.getRingtone(this, str);

            // Any earlier reminder is stopped so only one timer repeats the sound.
            if (reminderTimer != null) {
                reminderTimer.cancel();
            }
            reminderTimer = new Timer();
            reminderTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick stops the sound and the timer once the device is connected again
                    // or LoveAroundService.isActivityPager is true; otherwise it plays the sound,
                    // first at once and then every 10 s.
                    if (isDeviceConnected(deviceName)) {
                        ringtone.stop();
                        cancel();
                        reminderTimer.cancel();
                        return;
                    }
                    if (!LoveAroundService.isActivityPager) {
                        ringtone.play();
                    } else {
                        ringtone.stop();
                        cancel();
                        reminderTimer.cancel();
                    }
                }
            };
            reminderTimer.schedule(reminderTask, 0, 10 * 1000);

            NoticeMessage.notifyBleDisconnected(this, deviceName);
            hasReminded = true;
        }
        // Both branches forget the device, so a new onStartCommand for it is needed before it is
        // connected again.
        removeDevice(deviceName);
    }

    private synchronized void removeDevice(String deviceName) {
        if (gattMap.containsKey(deviceName) && gattMap.get(deviceName) != null) {
            Log.i(TAG, "removeDevice.断开连接" + deviceName);
            closeGatt(gattMap.get(deviceName));
        }
        gattMap.remove(deviceName);
        deviceAddressMap.remove(deviceName);
        mConnectFlag.remove(deviceName);
        connectionStates.remove(deviceName);
        // The current device falls back to whichever remaining name the HashMap yields first, or
        // null when none remain.
        currentDeviceName = deviceAddressMap.isEmpty() ? null : deviceAddressMap.keySet().iterator().next();
        currentDeviceAddress = currentDeviceName == null ? null : deviceAddressMap.get(currentDeviceName);
    }

    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the top activity's package with this app's; an empty task list counts as
        // foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否已连接连接设备
     * * @return 如果连接，返回true;
     */
    public static boolean isDeviceConnected(String deviceName) {
        if (mConnectFlag.size() < 1) {
            return false;
        }
        // Only an entry equal to true counts; missing and false entries both return false after
        // logging.
        if (mConnectFlag.size() > 0 && null != mConnectFlag.get(deviceName) && mConnectFlag.get(deviceName)) {
            return true;
        } else {
            Log.i(TAG, "isDeviceConnected=" + String.valueOf(mConnectFlag.get(deviceName)));
        }
        return false;
    }

    /**
     * 心跳包
     */
    public boolean isIdleTimeout() {
        // A timeout also resets the mark to now, so this returns true at most once per 11 s
        // window.
        long now = System.currentTimeMillis();
        if ((now - lastActiveTime) > (11 * 1000)) {
            lastActiveTime = now;
            return true;
        }
        return false;
    }

    /**
     * Names without an entry read as STATE_DISCONNECTED.
     */
    public int getConnectionState(String deviceName) {
        if (connectionStates.size() < 1) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        if (connectionStates.size() > 0 && null != connectionStates.get(deviceName)) {
            return connectionStates.get(deviceName);
        }
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * 是否在连接限制时间内
     */
    public boolean isConnectThrottled(int duration) {
        // Inside the window this returns true and leaves the mark; otherwise it records now, so a
        // false result starts a fresh window.
        long now = System.currentTimeMillis();
        if ((now - lastConnectAttemptTime) < duration) {
            return true;
        }
        lastConnectAttemptTime = now;
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the name and address are only kept as current.
        currentDeviceAddress = intent.getStringExtra("deviceAddress");
        currentDeviceName = intent.getStringExtra("deviceName");

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Matches the per-device default count of -1 used in onReadRemoteRssi.
        rssiRepeatCount = -1;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without an adapter counts as Bluetooth off.
        isBleOpen = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateFilter.addAction("com.teldalia.kt.BLE_CONNECT_CLOSE");
        // From API 33 the receiver can be registered as not exported, so other apps cannot send it
        // the close action, while system adapter broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, stateFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, stateFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);
        Log.d(TAG, "onDestroy");
        if (null != rssiTimer) {
            rssiTimer.cancel();
            rssiTask.cancel();
        }
        if (null != reminderTimer) {
            reminderTimer.cancel();
            reminderTask.cancel();
        }
        // Pending disconnect checks are removed so none runs after the GATTs are closed.
        handler.removeCallbacksAndMessages(null);
        // Closes every GATT and clears all device maps, including the static flags.
        closeGatt(null);
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent adds no device but still restarts the timer.
        if (intent != null) {
            currentDeviceAddress = intent.getStringExtra("deviceAddress");
            currentDeviceName = intent.getStringExtra("deviceName");
            // Registering the same name again overwrites its address.
            deviceAddressMap.put(currentDeviceName, currentDeviceAddress);
            Log.i(TAG, "onStartCommand, deviceName=" + currentDeviceName);
        }

        // Each start replaces the timer, and cancelling the old timer also drops its task.
        if (null != rssiTimer) {
            rssiTimer.cancel();
        }
        rssiTimer = new Timer();
        rssiTask = new TimerTask() {

            @Override
            public void run() {
                synchronized (BluetoothLeService.this) {
                    Iterator<Map.Entry<String, BluetoothGatt>> iter = gattMap.entrySet().iterator();
                    // When the current device has a GATT, RSSI is read for every connected GATT;
                    // otherwise one connect attempt is made for currentDeviceName each tick. The
                    // loop leaves currentDeviceName on the last entry visited.
                    if (gattMap.size() > 0  && gattMap.containsKey(currentDeviceName)) {
                        while (iter.hasNext()) {
                            Map.Entry<String, BluetoothGatt> entry = iter.next();
                            String deviceName = entry.getKey();
                            BluetoothGatt tempGatt = entry.getValue();

                            int connectionState = getConnectionState(deviceName);
                            String deviceAddress = deviceAddressMap.get(deviceName);
                            currentDeviceAddress = deviceAddress;
                            currentDeviceName = deviceName;
                            if (tempGatt != null && connectionState == BluetoothProfile.STATE_CONNECTED) {
                                // The result arrives in onReadRemoteRssi.
                                tempGatt.readRemoteRssi();
                            }
                        }
                    } else {
                        connectGattServer(currentDeviceName, false);
                    }
                }
            }
        };
        rssiTimer.schedule(rssiTask, 10, READ_RSSI_PERIOD);

        return super.onStartCommand(intent, flags, startId);
    }
}
