/*
 * Posts Android status-bar notifications for tracker and watch events: hits, battery, shutdown,
 * geofence exits, Bluetooth loss, voice and chat messages, tariff replies, login conflicts,
 * location alerts, position changes and gesture requests. Each public notify method builds an
 * Intent for the activity that a tap opens. That is either the SDK or the app target, chosen by
 * Utils.IS_SDK, or a fixed chat or charge screen. The method then builds ticker, title and text
 * from string resources and passes them to one of the two useNotifi overloads. Those overloads
 * read the key_reminder preference to pick sound and vibration, wrap the Intent in an immutable
 * PendingIntent and post it through the shared mNotificationManager.
 */
package com.teldalia.kt.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;

public class NotifiMessage {
    /**
     * Fetched again from the Context and overwritten on every post. It is public and static, so
     * any other reader sees whatever the latest post stored.
     */
    public static NotificationManager mNotificationManager;
    public static final String mSDKTargetClassName = "com.teldalia.kt.activity.LocationAMapActivity";
    /**
     * Activity opened by most alerts when Utils.IS_SDK is false. Unlike the SDK target it is not
     * final, so it can be reassigned before a notify call.
     */
    public static String mTargetClassName = "com.teldalia.kt.activity.MainActivity";

    public static void notifyHit(Context context, int levelRes, String level) {
        Intent intent = new Intent();
        // Utils.IS_SDK decides which activity a tap opens. The same two-way choice is repeated in
        // most notify methods below.
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context, getIcon(), String.format(context.getString(R.string.hit_notify_level), level), context.getString(R.string.title_warning), String.format(context.getString(R.string.hit_notify_level), level), intent);
    }

    public static void notifyPower(Context context, int alertCount, String imei) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // The ticker formats alertCount as passed, while the content text gets it as a string with
        // a percent sign added, e.g. 20 becomes "20%".
        useNotifi(context, getIcon(), String.format(context.getString(R.string.power_notify_power), imei, alertCount), context.getString(R.string.title_warning), String.format(context.getString(R.string.power_notify_power), imei, alertCount + "%"), intent);
    }

    public static void notifyTrackerShutdown(Context context, String imei, String message) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // Only the content text carries the quoted prefix from getTrackerName(imei); the ticker shows the
        // message alone.
        useNotifi(context, getIcon(), message, context.getString(R.string.title_warning), "\"" + LoveSdk.getLoveSdk().getTrackerName(imei) + "\"" + message, intent);
    }

    public static void notifiOutOfArea(Context context, String imei, String fenceName, String direction) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // FLAG_ACTIVITY_NEW_TASK is set here, whereas most other alerts that open the app or SDK
        // target set no flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Writes the key_out_area preference through Utils.setSharedPreferencesAll, passing imei
        // and SocketManager.loginMethod, before anything is posted.
        Utils.setSharedPreferencesAll(context, imei, "key_out_area", SocketManager.loginMethod);
        // When FunUtils.isAlarmByServer(imei) is true, direction alone is the whole text.
        // Otherwise the text is out_of_areas formatted with fenceName, then direction, then
        // out_of_areas2.
        if (FunUtils.isAlarmByServer(imei)) {
            useNotifi(context, getIcon(), direction, context.getString(R.string.title_warning), direction, intent);
        } else {
            useNotifi(context, getIcon(), String.format(context.getString(R.string.out_of_areas), fenceName) + direction + context.getString(R.string.out_of_areas2), context.getString(R.string.title_warning), String.format(context.getString(R.string.out_of_areas), fenceName) + direction + context.getString(R.string.out_of_areas2), intent);
        }
    }

    public static void notifyBleDisconnected(Context context, String imei) {
        Log.d("zdk", "notifyBleDisconnected");
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // LoveSdk marks the device Bluetooth-off before the notification is built, so this state
        // change happens first on every call.
        LoveSdk.getLoveSdk().markBleOff(imei);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // 手表断开连接提醒
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Text is blu_notify_dis formatted with the wearer name that LoveSdk holds for imei. It
        // serves as both ticker and content.
        String msg = String.format(context.getString(R.string.blu_notify_dis), LoveSdk.getLoveSdk().getWearerName(imei));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Built here, not through useNotifi. It reads no key_reminder setting, so no sound or
        // vibration is set. With request code 0 and id 0 it shares a slot with alerts from the
        // six-argument useNotifi.
        Notification notification = new NotificationCompat.Builder(context).setAutoCancel(true)
                .setContentTitle(context.getString(R.string.title_warning)).setTicker(msg).setContentText(msg)
                .setContentIntent(contentIntent).setSmallIcon(getIcon())
                .setWhen(System.currentTimeMillis())//在通知栏右侧显示的通知提醒到来的时间
                .getNotification();
        mNotificationManager.notify(0, notification);
    }

    public static void notifyVoice(Context context, int sourceId, String kidImei) {
        Intent intent = new Intent();
        String title = context.getString(R.string.notify_new_voice);
        String msg = context.getString(R.string.notify_new_voice_msg);
        // Opens the voice chat screen with the watch imei as the "imei" extra. sourceId becomes
        // both notification id and request code, so each source keeps its own entry.
        intent.setClassName(context, "com.teldalia.kt.loc.activity.VoiceChatActivity");
        intent.putExtra("imei", kidImei);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        useNotifi(context, getIcon(), title, title, msg, intent, sourceId);
    }

    public static void notifyXdChat(Context context, int sourceId, String kidImei) {
        Intent intent = new Intent();
        String title = context.getString(R.string.notify_new_xd_voice);
        String msg = context.getString(R.string.notify_new_voice_msg);
        // Works like notifyVoice but opens the live chat screen and uses the notify_new_xd_voice
        // title.
        intent.setClassName(context, "com.teldalia.kt.loc.activity.LiveChatActivity");
        intent.putExtra("imei", kidImei);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        useNotifi(context, getIcon(), title, title, msg, intent, sourceId);
    }

    /**
     * Posts with the caller's id. PendingIntents are matched on request code and intent fields but
     * not extras, so the caller's id is also the request code: alerts from different sources that
     * open the same activity keep their own PendingIntent and extras, and FLAG_UPDATE_CURRENT only
     * refreshes the extras of the same source's alert.
     */
    private static void useNotifi(Context context, int iconRes, CharSequence ticker,
                                  CharSequence title, CharSequence msg, Intent intent,int sourceId) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Read with default 0, so an unset preference gives both sound and vibration. Any value
        // other than 0, 1 or 2 gives neither.
        int reminderType = Utils.getIntSharedPreferences(context, "key_reminder", 0, SocketManager.loginMethod);
        PendingIntent contentIntent = PendingIntent.getActivity(context, sourceId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setTicker(ticker);
        // key_reminder: 0 声音和震动, 1 声音, 2 震动
        if (reminderType == 0 || reminderType == 1) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (reminderType == 0 || reminderType == 2) {
			// Android reads the pattern as delay, on, off, on in milliseconds: wait 1 s, vibrate 1
			// s, pause 1 s, vibrate 1 s.
			builder.setVibrate(new long[]{1000, 1000, 1000, 1000});
        }
        builder.setContentText(msg);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(iconRes);
        builder.setWhen(System.currentTimeMillis());//在通知栏右侧显示的通知提醒到来的时间
        Notification notification = builder.getNotification();
        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        mNotificationManager.notify(sourceId, notification);
    }

    private static void useNotifi(Context context, int iconRes, CharSequence ticker,
                                  CharSequence title, CharSequence msg, Intent intent) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int reminderType = Utils.getIntSharedPreferences(context, "key_reminder", 0, SocketManager.loginMethod);
        // Request code 0 for every caller. Alerts that open the same activity reuse one
        // PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras with those of the newest
        // intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setTicker(ticker);
        // key_reminder: 0 声音和震动, 1 声音, 2 震动
        if (reminderType == 0 || reminderType == 1) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (reminderType == 0 || reminderType == 2) {
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000});
        }
        builder.setContentText(msg);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(iconRes);
        builder.setWhen(System.currentTimeMillis());//在通知栏右侧显示的通知提醒到来的时间
        Notification notification = builder.getNotification();
        // Fixed id 0, so each alert from this overload replaces the one before it.
        // notifyBleDisconnected and notifyTariffResult post under the same id.
        mNotificationManager.notify(0, notification);
    }

    public static void notifyWatchDisconnect(Context context, String nikiName) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // Carries a "disconnect" extra. The six-argument overload shares request code 0, so a
        // later alert to the same activity replaces this extra through FLAG_UPDATE_CURRENT.
        intent.putExtra("disconnect", "The watch disconnect");
        // 手表脱落提醒
        useNotifi(context, getIcon(), String.format(context.getString(R.string.watch_taken_off), nikiName),
                context.getString(R.string.title_warning),
                String.format(context.getString(R.string.watch_taken_off), nikiName), intent);
    }

    public static void notifyTariffResult(Context context, String imei, String message) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.teldalia.kt.loc.activity.QueryChargeActivity");
        intent.putExtra("imei", imei);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes id 0 to the seven-argument overload, so this result uses the same slot as the
        // six-argument overload. message is both ticker and title, and the body reuses
        // notify_new_voice_msg.
        useNotifi(context, getIcon(), message, message, context.getString(R.string.notify_new_voice_msg), intent, 0);
    }

    public static void notifyKotOffLine(Context context) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // Uses dialog_err_title as the title instead of title_warning.
        useNotifi(context, getIcon(), context.getString(R.string.dialog_err_more_user_login), context.getString(R.string.dialog_err_title),
                context.getString(R.string.dialog_err_more_user_login), intent);
    }

    public static void notifyLocAlert(Context context, String nikeName, int type) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // type 0 to 3 select localert_latetschool_notify, localert_school_notify,
        // localert_latetohome_notify and localert_home_notify in that order, each formatted with
        // nikeName. Any other type posts nothing.
        if (type == 0) {
            useNotifi(context, getIcon(),
                    String.format(context.getString(R.string.localert_latetschool_notify), nikeName),
                    context.getString(R.string.title_warning),
                    String.format(context.getString(R.string.localert_latetschool_notify), nikeName), intent);
        } else if (type == 1) {
            useNotifi(context, getIcon(),
                    String.format(context.getString(R.string.localert_school_notify), nikeName),
                    context.getString(R.string.title_warning),
                    String.format(context.getString(R.string.localert_school_notify), nikeName), intent);
        } else if (type == 2) {
            useNotifi(context, getIcon(),
                    String.format(context.getString(R.string.localert_latetohome_notify), nikeName),
                    context.getString(R.string.title_warning),
                    String.format(context.getString(R.string.localert_latetohome_notify), nikeName), intent);
        } else if (type == 3) {
            useNotifi(context, getIcon(),
                    String.format(context.getString(R.string.localert_home_notify), nikeName),
                    context.getString(R.string.title_warning),
                    String.format(context.getString(R.string.localert_home_notify), nikeName), intent);
        }
    }

    public static void notifyNewLocAlert(Context context, String nikeName, String content) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // Name and content are joined by three spaces, e.g. "Kid" and "left" give "Kid   left".
        useNotifi(context, getIcon(),
                nikeName + "   " + content,
                context.getString(R.string.title_warning),
                nikeName + "   " + content, intent);
    }

    public static void notifyNewBleFriend(Context context, String imei, String nick) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context, getIcon(),
                nick,
                context.getString(R.string.title_warning),
                nick, intent);
    }

    public static void notifyPosition(Context context, String address, String nikeName) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // address comes first, then position_to_notify formatted with nikeName, in both ticker and
        // text.
        useNotifi(context, getIcon(),
                address + String.format(context.getString(R.string.position_to_notify), nikeName),
                context.getString(R.string.title_warning),
                address + String.format(context.getString(R.string.position_to_notify), nikeName), intent);
    }

    public static void notifyPositionMark(Context context, String address, String markName) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // Ticker and text differ. The ticker appends position_to and markName directly, while the
        // text formats position_to_notify with markName. The title is push_wifi_mark_notify.
        useNotifi(context, getIcon(),
                address + context.getString(R.string.position_to)+ markName,
                context.getString(R.string.push_wifi_mark_notify),
                address + String.format(context.getString(R.string.position_to_notify), markName), intent);
    }

    public static void notifyCommonMsg(Context context, String message) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context, getIcon(),
                message,
                context.getString(R.string.title_warning),
                message, intent);
    }

    public static void notifyGestureReq(Context context, Bundle data) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // Every entry of data is copied as an extra. FLAG_ACTIVITY_CLEAR_TOP then lets an existing
        // instance of the target in the task receive them, and activities above it are closed.
        intent.putExtras(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        useNotifi(context, getIcon(), context.getString(R.string.req_gesture),
                context.getString(R.string.title_warning),
                context.getString(R.string.req_gesture), intent);
    }

    /**
     * Returns R.drawable.logo for the four listed product names and for any other value. That
     * includes null, because equals is called on the literals.
     */
    public static int getIcon() {
        if ("aloes".equals(Utils.currentProducts) || "hoot".equals(Utils.currentProducts) ||
                "haipai".equals(Utils.currentProducts) || "amoi".equals(Utils.currentProducts)) {
            return R.drawable.logo;
        } else {
            return R.drawable.logo;
        }
    }
}
