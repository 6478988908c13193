/*
 * Builds and posts the app's system notifications for watch and tracker events such as area exits,
 * voice messages, battery, Bluetooth loss and server alerts. Each public notify method chooses a
 * target screen: the map activity when Utils.IS_SDK is set, otherwise an app activity chosen per
 * event, with extras such as imei or noticeType. Most then hand off to one of two private
 * useNotifi overloads. Those read the "key_reminder" preference, create a notification channel on
 * Android 8.0 and later, and post through the shared mNotificationManager under id 0, so each new
 * notification replaces the one before it. notifiAlertMsg can also update the shared LoveSdk
 * wearer data and queue socket requests before it posts.
 */
package com.teldalia.kt.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.NotifyClickReceiver;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.google.gson.Gson;

import java.util.concurrent.CopyOnWriteArrayList;

public class NoticeMessage {

    /**
     * Activity class names below are passed to Intent.setClassName(context, name), so they resolve
     * inside the calling context's own package.
     */
    private static String mBluFriendsClassName = "com.teldalia.kt.loc.activity.BluFriendsActivity";

    /**
     * Default app screen, used whenever an event has no more specific destination.
     */
    private static String mTargetClassName = "com.teldalia.kt.activity.MainActivity";

    private static String mFamilyMemberClassName = "com.teldalia.kt.loc.activity.SettingFamilyMembersActivity";
    private static String mCttsClassName = "com.teldalia.kt.loc.activity.SettingCTTSActivity";

    /**
     * Notice list screen; callers set a "noticeType" extra (1, 2, 3 or 4) together with "imei".
     */
    private static String mNoticeClassName = "com.teldalia.kt.loc.activity.MyNoticeActivity";

    /**
     * Target for new location alerts (notifyNewLocAlert and action 3 in notifiAlertMsg), always
     * paired with an "imei" extra.
     */
    private static String mHSClassName = "com.teldalia.kt.loc.activity.NewLocAlertActivity";

    /**
     * Replaces every per-event destination when Utils.IS_SDK is true; in that mode no extras are
     * added except by methods that add them after the branch.
     */
    private static final String mSDKTargetClassName =  "com.teldalia.kt.activity.LocationAMapActivity";

    /**
     * Shared by all methods and reassigned from getSystemService before each post, so it never
     * needs to be set beforehand.
     */
    public static NotificationManager mNotificationManager;

    /**
     * Extra key carrying the watch's position in the wearer list, set by notifiAlertMsg for
     * actions 19 and 20.
     */
    public static String INTENT_KEY_WATCH_INDEX = "watchIndex";

    private static String mChatClassName = "com.teldalia.kt.loc.activity.AsxChatActivity";


    /**
     * The four product values below and every other product use the app logo.
     */
    public static int getIcon(){
        int icon = R.drawable.logo;
        if("aloes".equals(Utils.currentProducts) || "hoot".equals(Utils.currentProducts) || "haipai".equals(Utils.currentProducts) || "amoi".equals(Utils.currentProducts)){
            icon = R.drawable.logo;
        }
        return icon;
    }

    /**
     * Points the intent at the main screen; used in app mode for disconnect (type 4), power (7)
     * and hit (4) alerts.
     */
    public static void intent2NoticeActivity(Intent intent,Context context,String imei,int type){
        String targetClassName = "";
        targetClassName = mTargetClassName;
        intent.setClassName(context, targetClassName);
    }

    public static void intent2NoticeActivity2(Intent intent,Context context,String imei,int type){
        String targetClassName = "";
        targetClassName = mTargetClassName;
        intent.setClassName(context, targetClassName);
    }

    /**
     * Opens the notice screen with noticeType 2; used for SIM changes and for alert actions 8 and
     * 13.
     */
    public static void intent2NoticeActivity3(Intent intent, Context context, String imei, int type) {
        String targetClassName = "";
        targetClassName = mNoticeClassName;
        intent.setClassName(context, targetClassName);
        intent.putExtra("noticeType",2);
        intent.putExtra("imei",imei);
    }

    /**
     * Opens the notice screen with noticeType 1; used for tracker shutdown and for alert actions
     * 4, 5, 7 and 15.
     */
    public static void intent2NoticeActivity4(Intent intent, Context context, String imei, int type) {
        String targetClassName = "";
        targetClassName = mNoticeClassName;
        intent.setClassName(context, targetClassName);
        intent.putExtra("noticeType",1);
        intent.putExtra("imei",imei);
    }

    /**
     * Warns that a wearer left a zone, posting on the default-importance channel through the
     * six-argument useNotifi.
     */
    public static void notifiOutOfArea(Context context, String imei, String name, String area) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent2NoticeActivity2(intent, context, imei, 2);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes the imei and the key "key_out_area" to Utils.setSharedPreferencesAll before
        // posting, keyed also by the current login method.
        Utils.setSharedPreferencesAll(context, imei, "key_out_area", SocketManager.loginMethod);
        // Server-side alarms already carry the full text, so area is shown as-is; otherwise the
        // text is out_of_areas formatted with the name, then area, then out_of_areas2, e.g. name
        // "Tom" and area "School" give the first template filled with "Tom", then "School", then
        // the second template.
        if (FunUtils.isAlarmByServer(imei)) {
            useNotifi(context, getIcon(), area, context.getString(R.string.title_warning), area, intent);
        } else {
            useNotifi(context, getIcon(),
                    String.format(context.getString(R.string.out_of_areas), name) + area
                            + context.getString(R.string.out_of_areas2),
                    context.getString(R.string.title_warning),
                    String.format(context.getString(R.string.out_of_areas), name) + area
                            + context.getString(R.string.out_of_areas2), intent);
        }
    }

    /**
     * Notifies that the account was logged in elsewhere; the intent gets no flags and no extras.
     */
    public static void notifyKotOffLine(Context context) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context, getIcon(), context.getString(R.string.dialog_err_more_user_login),
                context.getString(R.string.dialog_err_title),
                context.getString(R.string.dialog_err_more_user_login), intent);
    }

    /**
     * messageType 1 opens the group chat with a fixed literal title; any other value opens the
     * single chat. Both use the high-importance channel.
     */
    public static void notifyVoice(Context context, int notifyId, String imei, int messageType) {
        Intent intent = new Intent();
        if (messageType != 1) {
            intent.setClassName(context, "com.teldalia.kt.loc.activity.AsxChatActivity");
            intent.putExtra("imei", imei);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            useNotifi(context, getIcon(), context.getString(R.string.notify_new_voice),
                    context.getString(R.string.notify_new_voice),
                    context.getString(R.string.notify_new_voice_msg), intent, notifyId);
        } else {
            intent.setClassName(context, "com.teldalia.kt.loc.activity.AsxGroupChatActivity");
            intent.putExtra("imei", imei);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            useNotifi(context, getIcon(), context.getString(R.string.notify_new_voice),
                    "您有新的群消息!",
                    context.getString(R.string.notify_new_voice_msg), intent, notifyId);
        }
    }

    /**
     * Posts a new voice-chat alert that opens the live chat screen for the given imei.
     */
    public static void notifyXdChat(Context context, int notifyId, String imei) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.teldalia.kt.loc.activity.LiveChatActivity");
        intent.putExtra("imei", imei);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        useNotifi(context, getIcon(), context.getString(R.string.notify_new_xd_voice),
                context.getString(R.string.notify_new_xd_voice),
                context.getString(R.string.notify_new_voice_msg), intent, notifyId);
    }

    /**
     * Builds its own notification instead of calling useNotifi, so the reminder-mode preference
     * and channel setup are not applied here.
     */
    public static void notifyBleDisconnected(Context context, String imei) {
        Log.d("zdk", "notifyBleDisconnected");
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }

        // Marks the device's Bluetooth link as off in LoveSdk before the alert is shown, so the
        // state changes even if posting fails.
        LoveSdk.getLoveSdk().markBleOff(imei);

        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // Used both as the PendingIntent request code and the notification id, so this alert
        // replaces any other notification posted by this class.
        int id = 0;
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // blu_notify_dis is filled with the wearer's display name looked up from the imei.
        String errorMsg = String.format(context.getString(R.string.blu_notify_dis),LoveSdk.getLoveSdk().getWearerName(imei));
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true)
                .setContentTitle(context.getString(R.string.title_warning))
                .setTicker(errorMsg)
                .setContentText(errorMsg)
                .setContentIntent(pendingIntent)
                .setSmallIcon(getIcon())
                .setWhen(System.currentTimeMillis());
        Notification notification2 = mBuilder.build();
        mNotificationManager.notify(id, notification2);
    }

    /**
     * Text is built from imei while the intent target uses curWatchImei; the "disconnect" extra is
     * added in both SDK and app mode.
     */
    public static void notifyWatchDisconnect(Context context, String imei, String curWatchImei) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent2NoticeActivity(intent, context, curWatchImei, 4);
        }
        intent.putExtra("disconnect", "The watch disconnect");
        useNotifi(context, getIcon(), String.format(context.getString(R.string.watch_taken_off),
                imei), context.getString(R.string.title_warning), String.format(
                context.getString(R.string.watch_taken_off), imei), intent);
    }

    /**
     * Posts on "my_channel_01" at default importance; every public method that takes no notifyId
     * goes through here.
     */
    private static void useNotifi(Context context,int iconid,CharSequence tickerText,CharSequence contentTitle,CharSequence contentText,Intent intent){
        // get the alarm mode from settings
        int reminderModeKey = Utils.getIntSharedPreferences(context, "key_reminder", 0, SocketManager.loginMethod);
        // The channel's user-visible name comes from a string resource; it is set each time the
        // channel is created.
        String CHANNEL_NAME = context.getString(R.string.channel_name);
        int id = 0;
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification2;
        // On Android 8.0 and later a notification must name a channel, so this branch builds with
        // the framework Notification.Builder and a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Request code 0 with FLAG_UPDATE_CURRENT means intents that differ only in extras
            // share one PendingIntent whose extras are replaced by the latest call. FLAG_IMMUTABLE
            // is required when targeting Android 12 and later.
            PendingIntent i = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Creating a channel whose id already exists does not make a second one; after the
            // first creation, only its name can still change.
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setChannelId("my_channel_01")
                    .setContentTitle(contentTitle)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentText(contentText)
                    .setContentIntent(i)
                    .setSmallIcon(iconid).build();
            // Reminder mode 0 (also the default when nothing is stored) gives sound and vibration,
            // 1 sound only, 2 vibration only, and any other value neither.
            if (0 == reminderModeKey || 1 == reminderModeKey) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            if (0 == reminderModeKey || 2 == reminderModeKey) {
                // Vibrator pattern format: wait 1000 ms, vibrate 1000 ms, pause 1000 ms, vibrate
                // 1000 ms, with no repeat.
                long[] pattern = {1000, 1000, 1000, 1000};
                builder.setVibrate(pattern);
            }
            notification2 = builder.build();
        } else {

            // Pre-8.0 path: the compat builder needs no channel, and setOngoing(true) keeps the
            // notification from being swiped away, while setAutoCancel below still removes it when
            // tapped.
            NotificationCompat.Builder mbuilder =
                    new NotificationCompat.Builder(context)
                            .setContentTitle(contentTitle)
                            .setContentText(contentText)
                            .setSmallIcon(iconid).setOngoing(true);
            PendingIntent i = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mbuilder.setAutoCancel(true);
            mbuilder.setContentTitle(contentTitle);
            // The ticker text is only set in this branch; on 8.0 and later tickerText is not used.
            mbuilder.setTicker(tickerText);

            if (0 == reminderModeKey || 1 == reminderModeKey) {
                mbuilder.setDefaults(Notification.DEFAULT_SOUND);
            }

            if (0 == reminderModeKey || 2 == reminderModeKey) {
                long[] pattern = {1000, 1000, 1000, 1000};
                mbuilder.setVibrate(pattern);
            }

            mbuilder.setContentText(contentText);
            mbuilder.setContentIntent(i);
            mbuilder.setSmallIcon(iconid);
            mbuilder.setWhen(System.currentTimeMillis());
            notification2 = mbuilder.build();
        }
        // Fixed id 0 means any earlier notification from this class is replaced rather than
        // stacked.
        mNotificationManager.notify(id, notification2);
    }

    /**
     * Posts a notification with fixed literal text on the high-importance channel whose tap sends
     * a broadcast to NotifyClickReceiver instead of opening an activity.
     */
    public static void useTestNotifi(Context context) {
        // get the alarm mode from settings
        int reminderModeKey = Utils.getIntSharedPreferences(context, "key_reminder", 0, SocketManager.loginMethod);
        String CHANNEL_NAME = context.getString(R.string.channel_name);
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            // Explicit component plus a custom action; the receiver can match on that action
            // string.
            intent.setClass(context, NotifyClickReceiver.class);
            intent.setAction("com.teldalia.kt.NotifyClickReceiver.click.notify");
            // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before creating a new
            // one, so older holders of it stop working.
            PendingIntent i = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Shares "my_channel_02" with the seven-argument useNotifi; a channel's importance
            // cannot be changed by the app after it first exists.
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setChannelId("my_channel_02")
                    .setContentTitle("asdasd")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(i)
                    .setContentText("asdasd")
                    .setSmallIcon(getIcon()).build();
            if (0 == reminderModeKey || 1 == reminderModeKey) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            if (0 == reminderModeKey || 2 == reminderModeKey) {
                long[] pattern = {1000, 1000, 1000, 1000};
                builder.setVibrate(pattern);
            }
            notification2 = builder.build();
        } else {

            NotificationCompat.Builder mbuilder =
                    new NotificationCompat.Builder(context)
                            .setContentTitle("asdasd")
                            .setContentText("asdasd")
                            .setSmallIcon(getIcon()).setOngoing(true);
            Intent intent = new Intent();
            intent.setClass(context, NotifyClickReceiver.class);
            intent.setAction("com.teldalia.kt.NotifyClickReceiver.click.notify");
            PendingIntent i = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mbuilder.setAutoCancel(true);
            mbuilder.setContentTitle("asdasd");
            mbuilder.setTicker("asd");

            if (0 == reminderModeKey || 1 == reminderModeKey) {
                mbuilder.setDefaults(Notification.DEFAULT_SOUND);
            }

            if (0 == reminderModeKey || 2 == reminderModeKey) {
                long[] pattern = {1000, 1000, 1000, 1000};
                mbuilder.setVibrate(pattern);
            }
            mbuilder.setContentText("asdasd");
            mbuilder.setContentIntent(i);
            mbuilder.setSmallIcon(getIcon());
            mbuilder.setWhen(System.currentTimeMillis());
            notification2 = mbuilder.build();
        }
        // Same id 0 as the other posts, so this replaces whatever notification is currently shown.
        mNotificationManager.notify(0, notification2);
    }

    /**
     * Shows msg as title and ticker, with a fixed resource string as body, and opens the charge
     * query screen for the imei.
     */
    public static void notifyTariffResult(Context context, String imei, String msg) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.teldalia.kt.loc.activity.QueryChargeActivity");
        intent.putExtra("imei", imei);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        useNotifi(context, getIcon(), msg, msg, context.getString(R.string.notify_new_voice_msg),
                intent, 0);
    }

    /**
     * Same layout as notifyTariffResult but opens the SMS receive settings screen.
     */
    public static void notifyMSMS(Context context, String imei, String msg) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.teldalia.kt.loc.activity.SettingSMSReceiveActivity");
        intent.putExtra("imei", imei);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        useNotifi(context, getIcon(), msg, msg, context.getString(R.string.notify_new_voice_msg),
                intent, 0);
    }

    /**
     * Uses FLAG_ACTIVITY_CLEAR_TOP instead of NEW_TASK, and copies every extra from the incoming
     * bundle into the intent.
     */
    public static void notifyGestureReq(Context context, Bundle extras) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // putExtras with a null bundle would throw, so callers must pass non-null extras.
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        useNotifi(context, getIcon(), context.getString(R.string.req_gesture),
                context.getString(R.string.title_warning),
                context.getString(R.string.req_gesture), intent);
    }

    /**
     * Generic alert whose text is msg for both ticker and body, opening the default screen.
     */
    public static void notifyNewBleFriend(Context context, String imei, String msg) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context, getIcon(), msg, context.getString(R.string.title_warning), msg, intent);
    }

    /**
     * Same layout as notifyNewBleFriend, without an imei parameter.
     */
    public static void notifyCommonMsg(Context context, String msg) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context, getIcon(), msg, context.getString(R.string.title_warning), msg, intent);
    }

    /**
     * In app mode opens the notice screen with noticeType 2; the same content string is used for
     * ticker and body.
     */
    public static void notifiSimChange(Context context, String imei, String content) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent2NoticeActivity3(intent, context, imei, 8);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        useNotifi(context, getIcon(), content, context.getString(R.string.title_warning), content,
                intent);
    }

    /**
     * Text is the name followed by position_to_notify filled with position; in app mode the tap
     * opens the main screen.
     */
    public static void notifyPosition(Context context, String name, String position, String imei) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent2NoticeActivity2(intent, context, imei, 6);
        }
        useNotifi(context, getIcon(), name + String.format(context.getString(R.string.position_to_notify), position),
                context.getString(R.string.title_warning),
                name + String.format(context.getString(R.string.position_to_notify), position), intent);
    }

    /**
     * Title is push_wifi_mark_notify. The ticker joins imei, position_to and msg, while the body
     * formats position_to_notify with msg, so the two texts can differ.
     */
    public static void notifyPositionMark(Context context, String imei, String msg) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context, getIcon(), imei + context.getString(R.string.position_to) + msg,
                context.getString(R.string.push_wifi_mark_notify),
                imei + String.format(context.getString(R.string.position_to_notify), msg), intent);
    }

    /**
     * categories picks a template: 0 late to school, 1 school, 2 late home, 3 home, by the
     * resource names.
     */
    public static void notifyLocAlert(Context context, String msg, int categories) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        // Any other categories value posts nothing, although the intent has already been built.
        if (categories == 0) {
            useNotifi(context, getIcon(), String.format(context.getString(R.string.localert_latetschool_notify), msg), context.getString(R.string.title_warning), String.format(context.getString(R.string.localert_latetschool_notify), msg), intent);
        } else if (categories == 1) {
            useNotifi(context, getIcon(), String.format(context.getString(R.string.localert_school_notify), msg), context.getString(R.string.title_warning), String.format(context.getString(R.string.localert_school_notify), msg), intent);
        } else if (categories == 2) {
            useNotifi(context, getIcon(), String.format(context.getString(R.string.localert_latetohome_notify), msg), context.getString(R.string.title_warning), String.format(context.getString(R.string.localert_latetohome_notify), msg), intent);
        } else if (categories == 3) {
            useNotifi(context, getIcon(), String.format(context.getString(R.string.localert_home_notify), msg), context.getString(R.string.title_warning), String.format(context.getString(R.string.localert_home_notify), msg), intent);
        }
    }

    /**
     * In app mode opens the location alert screen with the imei.
     */
    public static void notifyNewLocAlert(Context context, String msg, String msg2, String imei) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mHSClassName);
            intent.putExtra("imei", imei);
        }
        // msg and msg2 are joined with three spaces, e.g. "Arrived" and "School" give "Arrived
        // School".
        useNotifi(context, getIcon(), msg + "   " + msg2, context.getString(R.string.title_warning), msg + "   " + msg2, intent);
    }

    /**
     * Has no SDK check, so it always targets the main screen; msg2 becomes the title and msg the
     * ticker and body.
     */
    public static void notifyTemperHigh(Context context, String msg, String msg2) {
        Intent intent = new Intent();
        intent.setClassName(context, mTargetClassName);
        useNotifi(context, getIcon(), msg, msg2, msg, intent);
    }

    /**
     * Body puts the tracker's name in double quotes in front of msg, e.g. name Kid and msg " shut
     * down" give "\"Kid\" shut down"; the ticker is msg alone.
     */
    public static void notifyTrackerShutdown(Context context, String imei, String msg) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent2NoticeActivity4(intent, context, imei, 15);
        }
        useNotifi(context, getIcon(), msg, context.getString(R.string.title_warning),
                "\"" + LoveSdk.getLoveSdk().getTrackerName(imei) + "\"" + msg, intent);
    }

    /**
     * Ticker and body format power_notify_power with msg2 and the level; the ticker gets the plain
     * number and the body appends a percent sign, e.g. 15 gives "15" and "15%".
     */
    public static void notifyPower(Context context, int connect, String msg2, String imei) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent2NoticeActivity(intent, context, imei, 7);
        }
        useNotifi(context, getIcon(), String.format(context.getString(R.string.power_notify_power), msg2, String.valueOf(connect)), context.getString(R.string.title_warning), String.format(context.getString(R.string.power_notify_power), msg2, connect + "%"), intent);
    }

    /**
     * Only msg2 fills the hit_notify_level template.
     */
    public static void notifyHit(Context context, int connect, String msg2, String imei) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent2NoticeActivity(intent, context, imei, 4);
        }
        useNotifi(context, getIcon(), String.format(context.getString(R.string.hit_notify_level), msg2), context.getString(R.string.title_warning), String.format(context.getString(R.string.hit_notify_level), msg2), intent);
    }

    /**
     * Posts the blu_notify_dis resource text as loaded, on the default-importance channel.
     */
    public static void notifyBluDisconnect(Context context) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context, getIcon(), context.getString(R.string.blu_notify_dis), context.getString(R.string.title_warning), context.getString(R.string.blu_notify_dis), intent);
    }

    /**
     * High-importance notification on the second channel; notifyId is not used,
     * the notification always gets id 0.
     */
    private static void useNotifi(Context context, int iconid, CharSequence tickerText, CharSequence contentTitle, CharSequence contentText, Intent intent, int notifyId) {
        // get the alarm mode from settings
        int reminderModeKey = Utils.getIntSharedPreferences(context, "key_reminder", 0, SocketManager.loginMethod);
        // Same steps as the six-argument overload except the channel: "my_channel_02" with
        // IMPORTANCE_HIGH, which can show as a heads-up alert.
        String CHANNEL_NAME = context.getString(R.string.channel_name);
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent i = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Both this overload and useTestNotifi create this id at high importance, so whichever
            // runs first defines it with the same settings.
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setChannelId("my_channel_02")
                    .setContentTitle(contentTitle)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(i)
                    .setContentText(contentText)
                    .setSmallIcon(iconid).build();
            if (0 == reminderModeKey || 1 == reminderModeKey) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            if (0 == reminderModeKey || 2 == reminderModeKey) {
                long[] pattern = {1000, 1000, 1000, 1000};
                builder.setVibrate(pattern);
            }
            notification2 = builder.build();
        } else {

            NotificationCompat.Builder mbuilder =
                    new NotificationCompat.Builder(context)
                            .setContentTitle(contentTitle)
                            .setContentText(contentText)
                            .setSmallIcon(iconid).setOngoing(true);
            PendingIntent i = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mbuilder.setAutoCancel(true);
            mbuilder.setContentTitle(contentTitle);
            mbuilder.setTicker(tickerText);

            if (0 == reminderModeKey || 1 == reminderModeKey) {
                mbuilder.setDefaults(Notification.DEFAULT_SOUND);
            }

            if (0 == reminderModeKey || 2 == reminderModeKey) {
                long[] pattern = {1000, 1000, 1000, 1000};
                mbuilder.setVibrate(pattern);
            }
            mbuilder.setContentText(contentText);
            mbuilder.setContentIntent(i);
            mbuilder.setSmallIcon(iconid);
            mbuilder.setWhen(System.currentTimeMillis());
            notification2 = mbuilder.build();
        }
        // Uses fixed id 0, the same as every other post in this class.
        mNotificationManager.notify(0, notification2);
    }

    /**
     * Routes a server alert to a screen chosen by action and then posts msg on the default
     * channel. In SDK mode the switch is skipped entirely, so the side effects of action 25 do not
     * run.
     */
    public static void notifiAlertMsg(Context context, String msg, int action, String imei, Wearer wearer) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            // index of this watch in the wearer list
            CopyOnWriteArrayList<Wearer> watchs = LoveSdk.getLoveSdk().trackerData != null
                    ? LoveSdk.getLoveSdk().trackerData.mWearers : null;
            // size ends up as the watch's index: it stays 0 when the wearer list is missing or
            // empty.
            int size = LoveSdk.getLoveSdk().getWearers() != null ? LoveSdk.getLoveSdk().getWearers().size() : 0;
            if (size <= 0) {
                size = 0;
            } else {
                // Otherwise it is the first index in trackerData.mWearers whose imei matches, or 0
                // if none matches; e.g. wearers A, B, C with C's imei give 2.
                size = 0;
                for (int i = 0; watchs != null && i < watchs.size(); i++) {
                    if (watchs.get(i).imei.equals(imei)) {
                        size = i;
                        break;
                    }
                }
            }

            // Actions not listed, and -1, leave the intent with no target component; it is still
            // used for the notification.
            switch (action) {
                case -1:
                    // do nothing.
                    break;
                case 1:
                case 28:
                    intent.setClassName(context, mTargetClassName);
                    intent.putExtra("imei", imei);
                    break;
                // Actions 2 and 6 open the notice screen with noticeType 3.
                case 2:
                case 6:
                    intent.setClassName(context, mNoticeClassName);
                    intent.putExtra("noticeType", 3);
                    intent.putExtra("imei", imei);
                    break;
                // Action 3 opens the location alert screen.
                case 3:
                    intent.setClassName(context, mHSClassName);
                    intent.putExtra("imei", imei);
                    break;
                // These actions reuse the noticeType 1 routing; action is passed as the type
                // argument.
                case 4:
                case 5:
                case 7:
                case 15:
                    intent2NoticeActivity4(intent, context, imei, action);
                    break;
                // These actions reuse the noticeType 2 routing.
                case 8:
                case 13:
                    intent2NoticeActivity3(intent, context, imei, action);
                    break;
                // Sends a broadcast carrying msg and the watch index, and leaves the intent
                // without a target.
                case 14:
                    SendBroadcasts.sendBoastcastsByContent(
                            "com.teldalia.kt.appadminapprovepush",
                            context, msg, size);
                    break;
                // Trackers with CTTS support open the CTTS settings by watch index; others open
                // the family members screen by imei.
                case 19:
                    if (FunUtils.isTrackerSupportCTTS(imei)) {
                        intent.setClassName(context, mCttsClassName);
                        intent.putExtra(INTENT_KEY_WATCH_INDEX, size);
                    } else {
                        intent.setClassName(context, mFamilyMemberClassName);
                        intent.putExtra("imei", imei);
                    }
                    break;
                // Same CTTS choice as action 19, but the fallback is the Bluetooth friends screen.
                case 20:
                    if (FunUtils.isTrackerSupportCTTS(imei)) {
                        intent.setClassName(context, mCttsClassName);
                        intent.putExtra(INTENT_KEY_WATCH_INDEX, size);
                    } else {
                        intent.setClassName(context, mBluFriendsClassName);
                        intent.putExtra("imei", imei);
                    }
                    break;
                // Opens the notice screen with noticeType 4.
                case 21:
                    intent.setClassName(context, mNoticeClassName);
                    intent.putExtra("noticeType", 4);
                    intent.putExtra("imei", imei);
                    break;
                // Approval result: opens the main screen and, when a wearer object is supplied,
                // registers it locally before broadcasting the result.
                case 25:
                    intent.setClassName(context, mTargetClassName);
                    intent.putExtra("imei", imei);
                    // add the newly approved watch and request its data
                    if (wearer != null) {
                        new Gson();
                        // Appends to the existing wearer list, or wraps the wearer in a new
                        // TrackerData when no list exists yet.
                        if (LoveSdk.getLoveSdk().getWearers() != null) {
                            LoveSdk.getLoveSdk().getWearers().add(wearer);
                        } else {
                            CopyOnWriteArrayList<Wearer> list = new CopyOnWriteArrayList<Wearer>();
                            list.add(wearer);
                            LoveSdk.getLoveSdk().trackerData = new TrackerData(list);
                        }
                        // The feature map entry is looked up with the lower-cased productId, while
                        // deviceTypes stores productId unchanged.
                        LoveSdk.getLoveSdk().cacheS.put(wearer.imei, Utils.mFunMap.get(wearer.productId.toLowerCase()));
                        LoveSdk.getLoveSdk().deviceTypes.put(wearer.imei, wearer.productId);
                        // Queues socket requests for the new watch's info and its LD data, then a
                        // group request.
                        SocketManager.addTrackerInfoGetPkg(wearer.imei);
                        SocketManager.addTrackerLDGetPkg(wearer.imei);
                        // Any exception from the group request is ignored so that the tag sync
                        // below still runs.
                        try {
                            SocketManager.addGroupGetPkg();
                        } catch (Exception e) {
                        }
                        // Runs only when a wearer was supplied; the result broadcast below is sent
                        // either way.
                        LoveSdk.getLoveSdk().syncDeviceTags();
                    }

                    // This broadcast carries only msg, unlike action 14, which also passes the
                    // watch index.
                    SendBroadcasts.sendBoastcastsByContent(
                            "com.teldalia.kt.appadminapproveresultpush",
                            context, msg);
                    break;
                default:
                    break;
            }
        }
        // setFlags replaces all flags on the intent with NEW_TASK, whatever branch was taken.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // msg is both ticker and body under the title_warning title.
        useNotifi(context, getIcon(), msg, context.getString(R.string.title_warning), msg,
                intent);
    }
}
