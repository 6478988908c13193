package com.teldalia.kt.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.teldalia.kt.ActivityPager;
import com.teldalia.kt.BaseActivity;
import com.teldalia.kt.R;
import com.teldalia.kt.beens.Child;

/**
 * Status-bar alerts of the old screens, posted through NotifiMessage; AlertUtil shows the same
 * events inside the app.
 */
public class NotificationUtil {
    /** The manager of the last alert posted; null before any. */
    public static NotificationManager manager;

    private static void post(Context context, String message) {
        NotifiMessage.notifyCommonMsg(context, message);
        manager = NotifiMessage.mNotificationManager;
    }

    private static String nameByMobile(String mobile) {
        for (Child child : ActivityPager.children) {
            if (mobile != null && mobile.equals(child.getPhone())) {
                return child.getName();
            }
        }
        return mobile;
    }

    /** The Bluetooth watch went out of reach while the app was in the background. */
    public static void showNotification(Context context) {
        post(context, context.getString(R.string.blu_notify_dis));
    }

    public static void notifyStatus(Context context, int code, String mobile) {
        post(context, String.format(context.getString(R.string.power_notify_power), nameByMobile(mobile), code) + "%");
    }

    public static void notifyWatchStatus(Context context, String mobile, String address) {
        post(context, String.format(context.getString(R.string.watch_taken_off), nameByMobile(mobile)) + " " + address);
    }

    /** The child arrived at a marked place. */
    public static void notifyReminder(Context context, String childName, String placeName) {
        post(context, childName + " " + String.format(context.getString(R.string.position_to_notify), placeName));
    }

    public static void notifyLogType(Context context, String childName, DataUtil.logType logType) {
        post(context, childName + " " + logType.name());
    }

    public static void notifyFenceAlert(Context context, String imei, String childName) {
        post(context, String.format(context.getString(R.string.out_of_areas), childName));
    }

    public static void notifyHitLevel(Context context, int level, String imei) {
        post(context, String.format(context.getString(R.string.hit_notify_level), BaseActivity.getChildNameByImei(imei), level));
    }

    public static void notifyHitAlert(Context context, String imei, String childName) {
        post(context, String.format(context.getString(R.string.hit_notify_level), childName, 1));
    }

    public static void notifyPowerLevel(Context context, int level, String imei) {
        post(context, String.format(context.getString(R.string.power_notify_power), BaseActivity.getChildNameByImei(imei), level) + "%");
    }
}
