/*
 * Static helpers around the background socket service: they check connectivity, start and stop
 * SocketService, scan running services for it, and hold or release a partial wake lock and a Wi-Fi
 * lock shared process-wide. onReceive routes broadcasts: a connectivity change starts the service
 * with a "noNetwork" extra of "y" or "n" reflecting current availability, while any other intent
 * registers a repeating 15-minute wake-up alarm aimed at SocketReceiver. Both locks are created
 * lazily once and reference-counted, and are acquired or released only according to their isHeld
 * state, so lock and unlock act as on/off switches rather than counters.
 */
package com.teldalia.kt.loc.longsocket;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.utils.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketUtils {
    private static final String PERMISSION_WAKE_LOCK = android.Manifest.permission.WAKE_LOCK;
    private static final String ALARM_ACTION = "cn.stkj.friend.alarm";
    private static final String WAKE_LOCK_NAME = "cn.stkj.friend.wake_lock";
    private static final String WIFI_LOCK_NAME = "cn.stkj.friend.wifi_lock";
    private final static String SOCKET_SERVICE_PACKAGE_NAME = "com.teldalia.kt.loc.longsocket.SocketService";
    /**
     * Set once per process so the repeating alarm is scheduled a single time; nothing here resets
     * it.
     */
    private static final AtomicBoolean isRegisterAlarm = new AtomicBoolean(false);
    /**
     * volatile together with the synchronized getters lets each lazily built lock be shared across
     * threads; each stays null until first requested with permission granted.
     */
    private static volatile PowerManager.WakeLock WAKE_LOCK;
    private static volatile WifiManager.WifiLock WIFI_LOCK;
    private static String TAG = "SocketUtils";
    /**
     * Returns null when the WAKE_LOCK permission is denied; otherwise creates the lock on first
     * call and returns the same instance afterwards.
     */
    private static final synchronized PowerManager.WakeLock getWakeLock(Context mContext) {
        if (mContext.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (WAKE_LOCK == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            WAKE_LOCK = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_NAME);
            WAKE_LOCK.setReferenceCounted(true);
        }
        return WAKE_LOCK;
    }

    /**
     * Gates creation of a full-mode Wi-Fi lock on the WAKE_LOCK permission as well, returning null
     * when it is denied.
     */
    private static final synchronized WifiManager.WifiLock getWifiLock(Context mContext) {
        if (mContext.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (WIFI_LOCK == null) {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WIFI_LOCK = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, WIFI_LOCK_NAME);
            WIFI_LOCK.setReferenceCounted(true);
        }
        return WIFI_LOCK;
    }

    // 是否有网络
    public static boolean hasNetwork(Context context) {
        // A null context reports no network instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    // socket服务是否在运行
    public static boolean isSocketServiceRuning(Context context) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are scanned, each matched by full class name against
        // SOCKET_SERVICE_PACKAGE_NAME.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(100);
        for (int i = 0; i < runningService.size(); i++) {
            if (SOCKET_SERVICE_PACKAGE_NAME.equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // 网络为WiFi
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // 获得同步信号
    public static void lock(Context context) {
        if (context.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
            // The permission was checked above, so getWakeLock returns non-null here.
            PowerManager.WakeLock wl = getWakeLock(context.getApplicationContext());
            // The lock is reference-counted, so acquiring only when not held keeps the count at
            // one and a single release in unlock frees it.
            if (!wl.isHeld()) {
                wl.acquire();
            }
            // Off Wi-Fi only the wake lock is held; the Wi-Fi lock is not taken.
            if (!isWifi(context)) {
                return;
            }
            WifiManager.WifiLock wifilock = getWifiLock(context.getApplicationContext());
            if (!wifilock.isHeld()) {
                wifilock.acquire();
            }
        }
    }

    public static void onReceive(Context context, Intent intent) {
        // A null intent or any non-connectivity broadcast, the alarm included, falls to
        // registerAlarm, which returns at once after its first run.
        if (intent != null && (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))) {
            Log.i(TAG, "onReceive -- startSocketService");
            startSocketService(context);
        } else {
            Log.i(TAG, "registerAlarm");
            registerAlarm(context);
        }
    }

    private static void registerAlarm(Context context) {
        if (isRegisterAlarm.get()) {
            return;
        }
        isRegisterAlarm.set(true);
        Intent i = new Intent(context, SocketReceiver.class);
        i.setAction(ALARM_ACTION);
        // Request code 0 and the same intent give a matching PendingIntent each time, so cancel
        // clears any earlier alarm before setRepeating.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);
        // 1000 ms × 60 × 15 = 900000 ms; the first broadcast fires at the current elapsed time,
        // and ELAPSED_REALTIME_WAKEUP wakes the device for each one.
        int interval = 1000 * 60 * 15; // 15min
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), interval, pi);
    }

    // 打开socket服务
    public static void startSocketService(Context context) {
        // Nothing is started until the SDK reports credentials.
        if (!LoveSdk.getLoveSdk().hasCredentials()) {
            return;
        }
        Intent intent = new Intent(context, SocketService.class);
        String networkstate = "";
        // The extra is always set; SocketService reads "n" as the cue to disconnect and discard
        // its manager and task.
        if (SocketUtils.hasNetwork(context) == false) {
            networkstate = "n";
            intent.putExtra("noNetwork", networkstate);
        } else {
            networkstate = "y";
            intent.putExtra("noNetwork", networkstate);
        }
        Log.i("SocketManager", "startSavService >" + SocketUtils.hasNetwork(context));
        try {
            // startService can throw, for example IllegalStateException when the app is in the
            // background on newer Android; it is logged, not propagated.
            context.startService(intent);
        } catch (Exception e) {
            android.util.Log.e(TAG, "startSocketService failed", e);
        }
    }

    // 关闭socket服务
    public static void stopSocketService(Context context) {
        Log.i(TAG, "stopSavService");
        try {
            // Any exception from stopService is ignored, so callers never see a failure.
            context.stopService(new Intent(context, SocketService.class));
        } catch (Exception e) {
        }
    }

    // 释放同步信号
    public static void unlock(Context context) {
        if (context.checkCallingOrSelfPermission(PERMISSION_WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
            // Each lock is released only if held, matching the single acquire in lock; the Wi-Fi
            // lock is checked even when the network is no longer Wi-Fi.
            PowerManager.WakeLock wl = getWakeLock(context.getApplicationContext());
            if (wl.isHeld()) {
                wl.release();
            }
            WifiManager.WifiLock wifilock = getWifiLock(context.getApplicationContext());
            if (wifilock.isHeld()) {
                wifilock.release();
            }
        }
    }
}
