/*
 * Long-running Android service that listens for app broadcasts and turns them into wearer alerts,
 * socket restarts and a download progress notification. onCreate registers a non-exported
 * receiver, schedules a one-minute repeating alarm that starts the service again, resets the
 * static count and goes foreground on API 26 and later. Location pushes drive fence, position-mark
 * and location checks. Tracker events drive fall and watch-removal notices, gated by count. Update
 * statuses build, advance, fail or cancel one notification kept in instance fields.
 * checkPositionTo keeps each mark's last IN/OUT state and notice time in shared preferences so an
 * entry is announced at most once an hour.
 */
package com.teldalia.kt.loc.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.NotifyClickReceiver;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.VcomPushBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.AreaAlertUtil;
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocAleartUtil;
import com.teldalia.kt.utils.LocationAlertUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoveAroundService extends Service {
    public static boolean isActivityPager = false;
    /**
     * Download notification state. showDownloadNotification builds all three, and the appupdate
     * branch reuses them for progress and failure. remoteViews goes back to null when a download
     * ends, so the next progress status builds a new notification.
     */
    private Notification notification;
    private RemoteViews remoteViews;
    private PendingIntent pendingIntent;
    /**
     * Set to true by the newlocalertquery action and to false by newlocalertdelay. While it is
     * false, location pushes skip the LBS/GPS location alert.
     */
    private boolean newLocAlertEnabled = false;
    /**
     * Every download notification is posted and cancelled under this id. Nothing in this class
     * assigns it again, so each new notice replaces the previous one.
     */
    private int notificationId = 0;
    /**
     * Assigned in showDownloadNotification, then reused by the progress update and by the success
     * status to cancel the notice.
     */
    private NotificationManager notificationManager;

    private static final String TAG = "LoveAroundService";
    private StopSelfHandler handler;
    /**
     * Reset to 0 in onCreate and only incremented by checkHit. It gates both the fall check and
     * the watch check.
     */
    public static int count;

    /**
     * Created lazily by bindHelpService and set back to null after every connect, so the next bind
     * creates a fresh connection.
     */
    private ServiceConnection serviceConnection;

    /**
     * One receiver handles every action added in registerActionReceiver. The whole body sits in
     * one try block, so a failure such as a null progress string reaching Float.parseFloat is
     * logged and dropped instead of crashing the service.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String action = intent.getAction();
                // Location push for one tracker. It is ignored when the SDK has no wearer name for
                // the IMEI, and the local checks are skipped when FunUtils reports that the server
                // raises alarms for it.
                if ("com.teldalia.kt.trackerldpush".equals(action)) {
                    String imei = intent.getStringExtra("imei");
                    if (TextUtils.isEmpty(LoveSdk.getLoveSdk().getWearerName(imei))) {
                        return;
                    }
                    if (FunUtils.isAlarmByServer(imei)) return;
                    //围栏告警
                    AreaAlertUtil.checkAreaAlert(context, imei);
                    // Latest cached location for this IMEI. checkPositionTo reads its loc
                    // coordinates and its time string.
                    TrackerLeastData pushLoc = LoveSdk.getLoveSdk().trackerLeastMap.get(imei);

                    checkPositionTo(context, imei, pushLoc);

                    //围栏告警 end

                    //LBS/GPS定位告警
                    boolean locAlert = newLocAlertEnabled;

                    // TextUtils.isEmpty also covers null, so the alert runs for a null, empty or
                    // "false" shareFlag. Any other shareFlag value suppresses it even while alerts
                    // are enabled.
                    if (locAlert && (TextUtils.isEmpty(LoveSdk.getLoveSdk().shareFlag) || "false".equals(LoveSdk.getLoveSdk().shareFlag))) {
                        LocAleartUtil.checkLocAlert(context, LoveSdk.getLoveSdk().trackerLeastMap.get(imei), imei);
                    }
                    //LBS/GPS定位警告 end

                } else if ("com.teldalia.kt.trackereventpush".equals(action)) {
                    // Tracker event. The event name cill goes to the fall check, and every other
                    // name, including a missing one, goes to the watch-removal check. A missing
                    // value extra reads as 0.
                    String imei = intent.getStringExtra("imei");
                    String event = intent.getStringExtra("event");
                    int value = intent.getIntExtra("value", 0);
                    if ("cill".equals(event)) {//跌倒
                        checkHit(context, value, imei);
                    } else {//摘表
                        checkWatch(context, value, imei);
                    }
                } else if ("com.teldalia.kt.alltrackerldget".equals(action)) {
                    String status = intent.getStringExtra("status");
                    // Status 0 runs the location alert check once for each cached tracker
                    // location. Other statuses do nothing.
                    if ("0".equals(status)) {

                        ArrayList<TrackerLeastData> tld = new ArrayList<TrackerLeastData>();
                        tld.clear();
                        List<TrackerLeastData> list = LoveSdk.getLoveSdk().getLocs();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                LocationAlertUtil.checkLocationAlertLocation(context, list.get(i), list.get(i).imei);
                            }
                        }
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // The socket is restarted only when a network is present, the socket is down,
                    // the user has not exited and the SDK holds credentials. enableConn is set to
                    // true just before the socket service is started.
                    if (SocketUtils.hasNetwork(context) && !SocketManager.isConnected.get()
                            && (!PreferenceUtil.getExitState(getApplicationContext())) && (LoveSdk.getLoveSdk()).hasCredentials()) {
                        SocketManager.enableConn = true;
                        Log.i("SocketManager", "startSocketService");
                        SocketUtils.startSocketService(context);
                    }
                } else if ("com.teldalia.kt.newlocalertdelay".equals(action)) {
                    newLocAlertEnabled = false;
                } else if ("com.teldalia.kt.newlocalertquery".equals(action)) {
                    newLocAlertEnabled = true;
                } else if ("com.teldalia.kt.appupdate".equals(action)) {
                    String status = intent.getStringExtra("status");
                    // Status 2 reports progress. The first one only builds the notification at 0%,
                    // and later ones move it forward.
                    if ("2".equals(status)) {
                        if (remoteViews == null) {

                            showDownloadNotification(context);

                        } else {
                            // msg is parsed as a fraction and scaled to a whole percent. For
                            // example, 0.456 becomes (int) 45.6 = 45, shown as the text 45% and as
                            // progress 45 of 100.
                            String msg = intent.getStringExtra("msg");
                            remoteViews.setTextViewText(R.id.notificationPercent,
                                    (int) (Float.parseFloat(msg) * 100) + "%");
                            remoteViews.setProgressBar(R.id.notificationProgress, 100, (int) (Float.parseFloat(msg) * 100), false);
                            notificationManager.notify(notificationId, notification);
                        }
                    } else if ("1".equals(status)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Notification.Builder builder = new Notification.Builder(context);
                            notification = builder.setChannelId("my_channel_01")
                                    .setContentTitle(getString(R.string.app_name))
                                    .setWhen(System.currentTimeMillis())
                                    .setContentText(getString(R.string.download_faild))
                                    .setTicker(getString(R.string.begin_download))
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                                    .setContent(remoteViews)
                                    .setSmallIcon(R.drawable.logo)
                                    .build();
                        } else {
                            notification = new Notification.Builder(LoveAroundService.this).setAutoCancel(true)
                                    .setContentTitle(getString(R.string.app_name))
                                    .setTicker(getString(R.string.begin_download))
                                    .setContentText(getString(R.string.download_faild))
                                    .setContentIntent(pendingIntent)
                                    .setContent(null)
                                    .setSmallIcon(R.drawable.logo).build();
                        }
                        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, notification);
                        remoteViews = null;
                        if (!isAppOnTop(context)) {
                            bringAppToFront(context);
                        }
                    } else if ("0".equals(status)) {
                        notificationManager.cancel(notificationId);
                        remoteViews = null;
                        if (!isAppOnTop(context)) {
                            bringAppToFront(context);
                        }
                    }
                } else if (action.equals("com.teldalia.kt.vcompush")) {
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    if ("0".equals(status)) {
                        // Status 0 carries a JSON call invitation. The bean's params.imei and id
                        // are passed as imei and roomId to the video call activity, with type
                        // callIn. FLAG_ACTIVITY_NEW_TASK lets it start from SocketManager.context,
                        // which need not be an activity.
                        VcomPushBean vcomPushBean = new Gson().fromJson(msg, VcomPushBean.class);
                        Intent intentVidicon = new Intent();
                        intentVidicon.setClassName(SocketManager.context, "com.teldalia.kt.loc.activity.jc.T5VCOMActivity");
                        intentVidicon.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentVidicon.putExtra("imei", vcomPushBean.params.imei);
                        intentVidicon.putExtra("roomId", vcomPushBean.id);
                        intentVidicon.putExtra("type", "callIn");
                        SocketManager.context.startActivity(intentVidicon);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "onReceiver Exception");
            }
        }

    };


    /**
     * Binder returned by onBind. getService, owner and service all point at the enclosing service
     * instance, so callers in the same process can call its public methods directly.
     */
    public class RunBinder extends Binder {

        final LoveAroundService owner;
        private LoveAroundService service = LoveAroundService.this;

        public RunBinder() {
            super();
            owner = LoveAroundService.this;
        }

        public LoveAroundService getService() {
            Log.e(TAG, "RunBinder");
            return service;
        }
    }

    /**
     * Passes the message's what field to stopSelf(int) as a start id. The system stops the service
     * only if that id matches the most recent start.
     */
    private class StopSelfHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopSelf(msg.what);
        }
    }

    /**
     * 启动通知
     */
    private void startForegroundV19() {
        // When CheckVersion reports the version-19 case, the service goes foreground under id 888
        // with an otherwise empty notification.
        if (CheckVersion.isVersion19()) {
            startForeground(888, new Notification.Builder(this)
                    .build());
        }
    }

    /**
     * 启动通知
     * <p>
     * SDK版本 >= 26
     */
    private void startForegroundV26() {
        // On API 26 and later this creates channel my_channel_10 and promotes the service to
        // foreground under id 888. A later startForeground with the same id, as in the helper
        // connection, replaces this notification.
        if (CheckVersion.isVersion26()) {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            // Without a NotificationManager no channel can be created, so the method returns
            // before startForeground and the service stays in the background.
            if (notificationManager == null) {
                return;
            }
            final String description = getString(R.string.channel_description);
            final NotificationChannel mChannel = new NotificationChannel("my_channel_10", "前台服务", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            // Passing null to setSound keeps this high-importance channel silent.
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);

            startForeground(888, new Notification.Builder(this, "my_channel_10")
                    .setContentTitle("Server")
                    .setContentText("You've opened service.")
                    .setChannelId("my_channel_10")
                    .build());
        }
    }

    /**
     * 跌倒告警
     *
     * @param context
     * @param value   终端返回的值
     * @param imei    终端id
     */
    private static void checkHit(Context context, int value, String imei) {
        //前两次事件不提醒
        if (count <= 1) {
            // The first two fall events are dropped as count goes 0 to 1, then 1 to 2. From the
            // third event on, count stays at 2 and notices go out.
            count++;
            return;
        }

        // Fall notices require the wearer's cillSwh parameter to be exactly 1. Any other value
        // returns before the name lookup.
        if (LoveSdk.getLoveSdk().trackerData.getWearerParaValue(imei, "cillSwh") != 1) {
            Log.i(TAG, "checkHit.open==>" + false);
            return;
        }
        String name = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
        Log.i(TAG, "checkWatch.checkHit==>" + value);

        // A negative value is dropped. Zero and above are passed on to notifyHit unchanged.
        if (value < 0) {
            return;
        }
        //摔倒检测告警提醒
        NoticeMessage.notifyHit(context, value, name, imei);
    }

    /**
     * 摘表，脱携
     */
    private static void checkWatch(Context context, int value, String imei) {
        Log.i(TAG, "checkWatch.count==>" + count);
        // Skipped only while count is exactly 1, which is after a single fall event since
        // onCreate. A count of 0, or 2 and above, passes.
        if (count == 1) {
            return;
        }
        // With beltSwh off nothing is sent. With it on, only value 1 raises the watch-removed
        // notice, and other values are only logged.
        if (!LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(imei, "beltSwh")) {
            Log.i(TAG, "checkWatch.open==>" + false);
            return;
        }
        Log.i(TAG, "checkWatch.watch==>" + value);
        String name = LoveSdk.getLoveSdk().getWearerNameByImei(imei);
        if (value == 1) {
            NoticeMessage.notifyWatchDisconnect(context, name, imei);
        }
    }

    /**
     * For trackers that support the position-to feature, compares the pushed location with each
     * location mark the SDK returns for the wearer and argument 0, and notifies when the tracker
     * is inside a mark's radius. State is kept per mark label and IMEI in preferences scoped by
     * SocketManager.loginMethod: label_imei holds IN or OUT, and label?imei holds the last notice
     * time.
     */
    public static void checkPositionTo(Context context, String imei, TrackerLeastData pushLoc) {
        boolean positionToStatus = FunUtils.isTrackerSupportJSPositionTo(imei);
        if (!positionToStatus) {
            return;
        }
        List<LocationMark> locationMarks = null;
        ArrayList<TrackerLeastData> tld = new ArrayList<TrackerLeastData>();
        tld.clear();

        // A null or empty mark list ends the check before any distance is computed.
        if (LoveSdk.getLoveSdk().trackerData.getLocationMarks(LoveSdk.getLoveSdk().getWearerIdByImei(imei), 0) == null ||
                LoveSdk.getLoveSdk().trackerData.getLocationMarks(LoveSdk.getLoveSdk().getWearerIdByImei(imei), 0).size() == 0) {
            return;
        }
        locationMarks = LoveSdk.getLoveSdk().trackerData.
                getLocationMarks(LoveSdk.getLoveSdk().getWearerIdByImei(imei), 0);
        // Declared outside the loop, so a mark with neither deviation above zero uses the value
        // left by the previous mark, or 200 metres for the first mark.
        int deviation = 200;
        for (int i = 0; i < locationMarks.size(); i++) {
            if (locationMarks != null) {
                LatLng latLng = new LatLng(locationMarks.get(i).lat, locationMarks.get(i).lon);
                LatLng latLng1 = new LatLng(pushLoc.loc.getLat(), pushLoc.loc.getLon());
                // AMapUtils gives the straight-line distance in metres between the mark and the
                // pushed location.
                float offset = AMapUtils.calculateLineDistance(latLng, latLng1);

                String label = locationMarks.get(i).name;
                // The push time is read by position. Its first 6 characters are compared with the
                // stored time to detect a new day. Its first 10 characters are stored as the
                // notice time, and characters 6 to 10 of that are read as HHmm.
                String currentTime = pushLoc.time.substring(0, 6);
                String currentTimeHM = pushLoc.time.substring(0, 10);
                String intoOrOut = "";
                boolean isNear = false;
                boolean intervalPassed = true;
                boolean newDay = false;

                // A positive deviation in the mark's notice takes priority over the mark's own
                // positive deviation.
                if (locationMarks.get(i).notice != null && locationMarks.get(i).notice.deviation>0) {
                    deviation = locationMarks.get(i).notice.deviation;
                } else if (locationMarks.get(i).deviation>0) {
                    deviation = locationMarks.get(i).deviation;
                }

                // Both preferences are read before the new state is written, so preStatus holds
                // the state from the previous push.
                String preStatus = Utils.getStringSharedPreferences(context, label + "_" + imei, SocketManager.loginMethod);
                String fositionTo = Utils.getStringSharedPreferences(context, label + "?" + imei, SocketManager.loginMethod);
                // Example: offset 150 against deviation 200 stores IN, and offset 250 stores OUT.
                // The state is written on every push, whether or not a notice follows.
                if (offset <= deviation) {//小于理论值，说明在附近了
                    isNear = true;
                    intoOrOut = "IN";
                    Utils.setSharedPreferencesAll(context, intoOrOut, label + "_" + imei, SocketManager.loginMethod);
                } else {
                    intoOrOut = "OUT";
                    Utils.setSharedPreferencesAll(context, intoOrOut, label + "_" + imei, SocketManager.loginMethod);
                }

                // With no stored notice time, intervalPassed stays true, so the first entry is
                // always eligible.
                if (fositionTo != null && fositionTo.length() > 0) {
                    // A stored value of 6 characters or fewer skips the day comparison, so newDay
                    // stays false.
                    if (fositionTo.length() > 6) {
                        String time = fositionTo.substring(0, 6);
                        if (!time.equals(currentTime)) {
                            newDay = true;
                        }
                    }
                    // Characters 6 to 10 of both times are read as HHmm. One hour is added to the
                    // stored time, and on the same day a notice is allowed only when that result is earlier than
                    // now. Example: stored 1430 becomes 1530; at 1545 the difference is 1530 -
                    // 1545 = -15, so intervalPassed is true; at 1500 it is 30, so the notice stays
                    // suppressed.
                    Calendar nextNoticeCalendar = Calendar.getInstance();
                    Calendar pushCalendar = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
                    try {
                        nextNoticeCalendar.setTime(sdf.parse(fositionTo.substring(6, 10)));//设置起时间
                        nextNoticeCalendar.add(Calendar.HOUR, 1);//增加一小时
                        pushCalendar.setTime(sdf.parse(currentTimeHM.substring(6, 10)));//设置起时间
                        int result = Integer.parseInt(String.valueOf(sdf.format(nextNoticeCalendar.getTime()))) - Integer.parseInt(String.valueOf(sdf.format(pushCalendar.getTime())));
                        // A different day always passes. A ParseException leaves intervalPassed at
                        // its initial true.
                        intervalPassed = newDay || result < 0;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                //判断距离，误距范围 ，上报间隔
                String wearerName = LoveSdk.getLoveSdk().getWearerNameByImei(imei);//获取别名
                // A notice needs the interval to have passed, the tracker to be inside, the mark
                // to be enabled, and a previous state that is empty or differs from the current
                // one. A tracker that stays IN across pushes is therefore notified only once.
                boolean isNeedNotify = true;
                if (!intervalPassed)//1小时内，不在上报
                {
                    isNeedNotify = false;
                }
                if (!isNear)//1非进入，不执行
                {
                    isNeedNotify = false;
                }
                if (!locationMarks.get(i).enabled)//2围栏是否开启
                {
                    isNeedNotify = false;
                }
                if (preStatus == null || preStatus.length() < 1 || !preStatus.equals(intoOrOut)) {//3两次告警状态是否一致
                } else {
                    isNeedNotify = false;
                }
                if (isNeedNotify) {//在附近，上报一次。更新时间
                    // Writes IN again and stores the current push time. That time restarts the
                    // one-hour window read on later pushes.
                    Utils.setSharedPreferencesAll(context, intoOrOut, label + "_" + imei, SocketManager.loginMethod);
                    Utils.setSharedPreferencesAll(context, currentTimeHM, label + "?" + imei, SocketManager.loginMethod);
                    NoticeMessage.notifyPosition(context, wearerName, label, imei);
                }
            }
        }
    }

    /**
     * Sets an inexact, repeating RTC_WAKEUP alarm that first fires now and then every 60 * 1000
     * ms, or one minute, to start this service again. The system may batch or delay it. The same
     * request code and intent give the same PendingIntent, so each call replaces the earlier alarm
     * instead of adding one.
     */
    private void scheduleAlarm() {
        // 创建一个心跳间隔的Intent
        Intent intent = new Intent(getApplicationContext(), LoveAroundService.class);

        // 配置心跳间隔
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000L, pendingIntent);
    }

    /**
     * Builds and posts the download progress notification, with a custom layout at 0 of 100 and a
     * tap action that broadcasts to NotifyClickReceiver. The manager, pending intent, layout and
     * notification are stored in fields so the receiver's later statuses can update or cancel it.
     */
    public void showDownloadNotification(Context context) {

        String channelName = context.getString(R.string.channel_name);
        // key_reminder chooses the alerts: 0 gives sound and vibration, 1 sound only, 2 vibration
        // only, and any other value neither.
        int reminderType = Utils.getIntSharedPreferences(context, "key_reminder", 0, SocketManager.loginMethod);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        intent.setClass(context, NotifyClickReceiver.class);
        intent.setAction("com.teldalia.kt.NotifyClickReceiver.click.notify");
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this request, so only the one
        // created here fires on a tap.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // 1.创建通知栏布局
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_item);
        remoteViews.setTextViewText(R.id.notificationTitle, "正在下载");
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //通知渠道的id
            String notificationChannelId = "my_channel_01";

            //创建通知渠道
            NotificationChannel channel = new NotificationChannel(notificationChannelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setChannelId(notificationChannelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis())
                    .setContentText(getString(R.string.download_progress_start))
                    .setTicker(getString(R.string.begin_download))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setContent(remoteViews)
                    .setSmallIcon(R.drawable.logo)
                    .build();

            if (reminderType == 0 || reminderType == 1) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            //设置震动
            if (reminderType == 0 || reminderType == 2) {
                // The first value is the delay before vibrating, then on and off times alternate.
                // This waits 1 s, vibrates 1 s, pauses 1 s and vibrates 1 s.
                builder.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L});
            }

            notification = builder.build();
            // contentView is set on the built notification so the posted notice holds the same
            // RemoteViews instance that the progress branch edits later.
            notification.contentView = remoteViews;
        } else {
            // Below API 26 no channel is needed, so NotificationCompat builds the same content and
            // alert choices directly.
            NotificationCompat.Builder b = new NotificationCompat.Builder(this);
            b.setAutoCancel(true);
            b.setContentTitle(getString(R.string.app_name));
            b.setWhen(System.currentTimeMillis());
            b.setTicker(getString(R.string.begin_download));
            b.setContentText(getString(R.string.download_progress_start));
            b.setContentIntent(pendingIntent);
            b.setContent(remoteViews);
            b.setSmallIcon(R.drawable.logo);

            if (reminderType == 0 || reminderType == 1) {
                b.setDefaults(Notification.DEFAULT_SOUND);
            }

            //设置震动
            if (reminderType == 0 || reminderType == 2) {
                b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L});
            }

            //使用自定义的布局
            notification = b.build();
            notification.contentView = remoteViews;

        }
        int notifyId = notificationId;
        //发送通知
        notificationManager.notify(notifyId, notification);

    }

    /**
     * Collects every action the receiver listens for. RECEIVER_NOT_EXPORTED keeps broadcasts from
     * other apps out, while system broadcasts such as the connectivity change are still delivered.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.trackerldpush");
        intentFilter.addAction("com.teldalia.kt.trackereventpush");
        intentFilter.addAction("com.teldalia.kt.alltrackerldget");
        intentFilter.addAction("com.teldalia.kt.newlocalertdelay");
        intentFilter.addAction("com.teldalia.kt.newlocalertquery");
        intentFilter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
        intentFilter.addAction("com.teldalia.kt.appupdate");
        intentFilter.addAction("com.teldalia.kt.vcompush");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    //判断程序是否在前台
    private boolean isAppOnTop(Context mContext) {
        // Looks only at the most recent task from getRunningTasks(1), which is deprecated since
        // API 21. Returns true when that task's top activity is in this package.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (topActivity.getPackageName().equals(mContext.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    //提到前台
    private void bringAppToFront(Context appContext) {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取正在运行的任务列表
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // 判断任务的顶层活动是否属于该应用
            if (task.topActivity.getPackageName().equals(appContext.getPackageName())) {
                // 将该任务移动到前台
                activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                break;
            }
        }
    }

    /**
     * 开启前台服务守护
     */
    public void bindHelpService() {
        // Android 4.3 以下不执行
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        if (serviceConnection == null) {
            serviceConnection = new HelpServiceConnection();
        }

        if (CheckVersion.isVersion26()) {
            Intent helpIntent = new Intent(this, HelpService.class);
            bindService(helpIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * When HelpService connects, this service and the helper both call startForeground with id
     * 888. The helper then leaves the foreground and removes its notification, and this service
     * unbinds.
     */
    private class HelpServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Log.d(TAG, "ForegroundService: onServiceConnected");
            // The cast holds only when HelpService returns its LocalBinder, as it does for a
            // binding within this process.
            Service service = ((HelpService.LocalBinder) iBinder).getService();
            if (CheckVersion.isVersion26()) {
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return;
                }
                final String channelName = getString(R.string.channel_name);
                final String description = getString(R.string.channel_description);
                // Channel my_channel_01 is also used by the download notifications. Here it is
                // created with high importance and no sound.
                final NotificationChannel mChannel = new NotificationChannel("my_channel_01", channelName, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(description);
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);

                Notification notification = new Notification.Builder(LoveAroundService.this, "my_channel_01")
                        .setContentTitle("Server")
                        .setContentText("You've opened service.")
                        .setChannelId("my_channel_01")
                        .build();
                Notification helperNotification = new Notification.Builder(LoveAroundService.this, "my_channel_01")
                        .setContentTitle("Server")
                        .setContentText("You've opened service.")
                        .setChannelId("my_channel_01")
                        .build();

                // Order matters here. This service takes id 888 first, the helper posts under the
                // same id, and then stopForeground(true) on the helper removes its notification.
                startForeground(888, notification);
                service.startForeground(888, helperNotification);
                service.stopForeground(true);
                unbindService(serviceConnection);
            }
            // Cleared on every connect, including below API 26, so a later bindHelpService call
            // creates a new connection.
            serviceConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "ForegroundService: onServiceDisconnected");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new RunBinder, and every one of them returns this same service.
        return new RunBinder();
    }

    @Override
    public void onCreate() {
        // The receiver is registered first so broadcasts are handled as soon as the service
        // exists. count is reset so the fall-event gate starts fresh for each instance, and the
        // service then goes foreground on API 26 and later.
        registerActionReceiver();
        scheduleAlarm();
        Log.e(TAG, "service_onCreate");
        count = 0;
        super.onCreate();
        startForegroundV26();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "service_onDestroy");
        // Unregisters the receiver added in onCreate so it does not outlive the service.
        unregisterReceiver(receiver);
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Service's default returns false, so a later bind goes through onBind again instead of
        // onRebind.
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method again, possibly with a null intent. The intent is not read here.
        return Service.START_STICKY;
    }
}
