package com.teldalia.kt.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teldalia.kt.ActivityPager;
import com.teldalia.kt.BaseActivity;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.HomeSchoolLogType;
import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * In-app alerts of the old screens while the app is in front: each is a broadcast the resumed
 * screen (BaseActivity, the map fragment) shows. NotificationUtil posts the same events to the
 * status bar.
 */
public class AlertUtil {

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    /** The child's name for a phone number of a watch, else the number. */
    private static String nameByMobile(String mobile) {
        for (Child child : ActivityPager.children) {
            if (mobile != null && mobile.equals(child.getPhone())) {
                return child.getName();
            }
        }
        return mobile;
    }

    /** The Bluetooth watch went out of reach. */
    public static void notifyAlert(Context context) {
        send(context, new Intent("com.teldalia.kt.ACTION_BLE_DISCONNECTED"));
    }

    /** A child's picture was fetched anew. */
    public static void notifyImageChanged(Context context, String imei) {
        send(context, new Intent("com.example.utils.download").putExtra("imei", imei));
    }

    /** Whether the Bluetooth watch screen keeps watching in the background. */
    public static void setBackgroundRunning(Context context, boolean running) {
        Utils.setSharedPreferencesAll(context, running, "ble_run_background", SocketManager.loginMethod);
        if (running) {
            send(context, new Intent("com.teldalia.kt.ACTION_BLE_RUN_BACKGROUND"));
        }
    }

    public static void saveBackgroundState(Context context, boolean running) {
        setBackgroundRunning(context, running);
    }

    /** The phone is with the watch: the map shows the phone's place for it (extras: "imei"). */
    public static void broadcastLocation(Context context, Bundle extras) {
        send(context, new Intent("com.teldalia.kt.use.mobile.location").putExtras(extras));
    }

    public static void showLocationUnavailable(Context context, String imei) {
        send(context, new Intent("com.example.utils.location.null").putExtra("imei", imei));
    }

    public static void showLocationAlert(Context context, String source, String imei) {
        send(context, new Intent("com.example.utils.location").putExtra("imei", imei).putExtra("source", source));
    }

    /** A home/school event: the map refreshes the watch's message line. */
    public static void showSchoolLog(Context context, HomeSchoolLogType log) {
        send(context, new Intent("com.example.utils.location.message").putExtra("wearerId", log.getWearerId()));
    }

    public static void showFenceAlert(Context context, String imei) {
        send(context, new Intent("com.example.utils.outofarea").putExtra("imei", imei));
    }

    public static void showHitAlert(Context context, int level, String imei) {
        send(context, new Intent("com.example.utils.hitnotify").putExtra("level", level)
                .putExtra("name", BaseActivity.getChildNameByImei(imei)));
    }

    public static void showHitReminder(Context context, String imei, String childName) {
        send(context, new Intent("com.example.utils.hitnotify").putExtra("level", 1).putExtra("name", childName));
    }

    public static void showPowerAlert(Context context, int level, String imei) {
        send(context, new Intent("com.example.utils.powernotify").putExtra("power", level)
                .putExtra("name", BaseActivity.getChildNameByImei(imei)));
    }

    /** A status text message of a watch: code is its power level. */
    public static void showStatus(Context context, int code, String mobile) {
        send(context, new Intent("com.example.utils.powernotify").putExtra("power", code)
                .putExtra("name", nameByMobile(mobile)));
    }

    /** A watch reported by text message that it was taken off. */
    public static void showWatchStatus(Context context, String mobile, String address) {
        send(context, new Intent("com.example.utils.watchnotify").putExtra("name", nameByMobile(mobile))
                .putExtra("address", address));
    }
}
