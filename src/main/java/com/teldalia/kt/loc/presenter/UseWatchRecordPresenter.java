/*
 * Presents a wearer's per-day app usage, which the presenter reads from a local database or
 * requests from the watch through SocketManager. A BroadcastReceiver, registered in the
 * constructor, takes three broadcasts: command results, push notices, and query replies. Query
 * replies are stored per day and IMEI, then summed by showRecordData into four category totals for
 * the view. The main Handler ties the steps together: it runs delayed reloads, hides the dialog
 * after a timeout, and on message 2 requests the stored record for the selected day. init must run
 * before any day navigation, because selectedDay and wearer are set there; onDestroy unregisters
 * the receiver and clears all pending handler work.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.WatchUseRecordData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IUseWatchRecordView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Day navigation is cache-first: a record already in the database is shown at once, while a
 * missing one triggers a socket request whose reply arrives later through the receiver.
 */
public class UseWatchRecordPresenter implements BasePresenter {

    private Context context;
    /**
     * Set to null in onDestroy; pending handler tasks are removed there first, so none of them
     * runs against the cleared view.
     */
    private IUseWatchRecordView view;
    private Wearer wearer;
    /**
     * Passed to ActivityTaskUtil.isTopActivity so that command results and push notices touch the
     * UI only while that screen is in front.
     */
    private String activityName;
    /**
     * Day key in yyyyMMdd form, the same form getToday returns, so the two are compared with
     * equals; it is null until init runs.
     */
    private String selectedDay;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in registerReceiver admits only the three actions tested
            // below, so action is expected to be one of them.
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.wearerparaset")) {
                view.notifyDismissDialog();
                String msg = intent.getStringExtra("msg");
                String status = intent.getStringExtra("status");// 0 表示通信成功

                // A reply to the behavior command cancels the fallback that refreshBehaviorData
                // armed six seconds ahead.
                handler.removeCallbacks(queryTimeoutTask);
                if ("0".equals(status)) {// 表示通信成功
                    if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                        // Only results of the behavior command are handled here; other
                        // parameter-set replies that share this broadcast are ignored.
                        if (msg.contains("*behavior_")) {
                            // Message 2 makes the handler request the stored record for
                            // selectedDay, so after the watch accepts the command the fresh data
                            // is fetched.
                            handler.sendEmptyMessage(2);
                        }
                    }
                } else if (Utils.isNotOnLine(status)) {
                    //手表离线了
                    if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                        String wearerName = "";
                        if (wearer != null) {
                            wearerName = wearer.getWearerName();
                        }
                        // The not_online string takes the wearer name as its format argument; with
                        // no wearer the name is empty.
                        String offlinTip = String.format(context.getString(R.string.not_online), wearerName);
                        view.notifyToast(offlinTip);
                        view.notifyDismissDialog();
                        view.notifyCMDErrorBack();
                    }
                } else if ("1".equals(status)) { // 命令下发 失败
                    if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                        if (msg.contains("*behavior_")) {
                            view.notifyToast(context.getString(R.string.operation_faild));
                            view.notifyDismissDialog();
                            view.notifyCMDErrorBack();
                        }
                    }
                }
            } else if (action.equals("com.teldalia.kt.userecordpush")) {
                // A push notice cancels the six-second dismiss task, then schedules a database
                // reload, which only has an effect when today is selected.
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    handler.removeCallbacks(dismissDialogTask);
                    view.notifyDismissDialog();
                    scheduleRefresh();
                }
            } else if (action.equals("com.teldalia.kt.userecordget")) {
                // Reply to a usage query; the record JSON is in msg and "0" in status marks
                // success.
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Passing null clears every pending callback and message on the handler, including
                // the dismiss task, the query fallback and any queued message 1 or 2.
                handler.removeCallbacksAndMessages(null);
                view.notifyDismissDialog();

                if ("0".equals(status)) {//查询成功
                    // The literal "{}" means the watch has no record for that day; the adapter
                    // then gets null and the totals are left as they were.
                    if (!msg.equals("{}")) {
                        Gson gson = new Gson();
                        WatchUseRecordData watchUseData = gson.fromJson(msg, WatchUseRecordData.class);

                        // A record without an update time is stamped with the current local time
                        // in yyyyMMddHHmmss form.
                        if (TextUtils.isEmpty(watchUseData.getUt())) {
                            watchUseData.setUt(getNowTimestamp());
                        }
                        // The first eight characters are kept, so a full timestamp becomes the
                        // yyyyMMdd day key used by the database lookups and by selectedDay; a
                        // non-empty value shorter than eight characters would throw here.
                        if (!TextUtils.isEmpty(watchUseData.getI())) {
                            String downDate = watchUseData.getI().substring(0, 8);
                            watchUseData.setI(downDate);
                        }
                        // Serialized after the two adjustments, so the stored JSON carries the
                        // trimmed day key and the filled-in update time.
                        String recordMsg = gson.toJson(watchUseData);

                        final String reciveDownDate = watchUseData.getI();

                        // Upsert keyed by day and IMEI: insert when no row exists, otherwise
                        // overwrite that row, so each wearer keeps at most one record per day
                        // through this path.
                        WatchUseRecordData localData = LoveAroundDataBase.getInstance(context).queryWatchUseRecord(reciveDownDate, wearer.imei);
                        if (localData == null) {
                            // The change and error callbacks are empty, so the result of the
                            // insert is not observed here.
                            LoveAroundDataBase.getInstance(context).insertBehaviorInfo(wearer.imei, recordMsg, reciveDownDate, new LoveAroundDataBase.InotifyDBhasChange() {
                                @Override
                                public void onChange(Object... values) {
                                }

                                @Override
                                public void err(int... values) {
                                }
                            });
                        } else {
                            LoveAroundDataBase.getInstance(context).updateBehaviorInfo(recordMsg, wearer.imei, reciveDownDate);
                        }
                        // The raw record goes to the adapter for the list, and the same record is
                        // summed into the category totals.
                        view.notifyAdapter(watchUseData);
                        showRecordData(watchUseData);
                    } else {
                        view.notifyAdapter(null);
                        showRecordData(null);
                    }
                }
            }
        }
    };

    /**
     * Sums the durations in a record into phone, tool, entertainment and other minutes, then
     * pushes text, chart entries and a numeric total to the view.
     */
    private void showRecordData(WatchUseRecordData content) {
        if (content == null) {
            return;
        }
        // Each total is in whole minutes, as returned by toMinutes for each entry, not minutes
        // derived from the summed seconds.
        int totalPhoneTime = 0;
        int totalToolTime = 0;
        int totalEntertainmentTime = 0;
        int totalOtherTime = 0;

        List<Map<String, Object>> listUseRecord = new ArrayList<>();
        List<WatchUseRecordData.DataBean> newBeans = new ArrayList<WatchUseRecordData.DataBean>();

        if (content != null) {
            List<WatchUseRecordData.DataBean> beans = content.getData();

            for (int i = 0; i < beans.size(); i++) {
                WatchUseRecordData.DataBean data = beans.get(i);
                // Entries are kept only when their name is non-null and lacks the marker text, t
                // is non-zero, and the key contains none of screen, charging or takePicture.
                if (data.getN() != null && !data.getN().contains("扩展") && data.getT() != 0) {
                    if (data.getK().contains("screen")) {
                    } else if (data.getK().contains("charging")) {
                    } else if (data.getK().contains("takePicture")) {
                    } else {
                        newBeans.add(data);
                    }
                }
            }

        }

        long useTime;
        if (newBeans.size() > 0) { // 有使用记录
            for (int i = 0; i < newBeans.size(); i++) {
                WatchUseRecordData.DataBean data = newBeans.get(i);
                // An empty name stops the loop, so every entry after it is left out of all four
                // totals.
                if (TextUtils.isEmpty(data.getN())) {
                    break;
                }
                // d is read as seconds and narrowed to int before conversion; for example, d =
                // 3725 adds 62 minutes and d = 30 adds 1 minute.
                useTime = data.getD();
                // Keys are matched exactly against fixed lists; a key that matches none of them
                // passes the filter but adds to no total.
                if ("dialpad".equals(data.getK())) {// 拨号盘
                    totalPhoneTime += toMinutes((int) useTime);
                } else if ("videoChat".equals(data.getK())) {// 视频聊天
                    totalPhoneTime += toMinutes((int) useTime);
                } else if ("audioChat".equals(data.getK())) {// 音频聊天
                    totalPhoneTime += toMinutes((int) useTime);
                } else if ("audioCall".equals(data.getK())) {// 音频通话
                    totalPhoneTime += toMinutes((int) useTime);
                } else if ("videoCall".equals(data.getK())) {// 视频通话
                    totalPhoneTime += toMinutes((int) useTime);
                } else if ("sms".equals(data.getK())) {// 短信
                    totalPhoneTime += toMinutes((int) useTime);
                } else if ("phone".equals(data.getK())) {// 电话
                    totalPhoneTime += toMinutes((int) useTime);
                } else if ("phoneCall".equals(data.getK())) {// 电话
                    totalPhoneTime += toMinutes((int) useTime);
                } else if ("qq".equals(data.getK())) {// QQ
                    totalPhoneTime += toMinutes((int) useTime);
                } else if ("clock".equals(data.getK())) {// 闹钟
                    totalToolTime += toMinutes((int) useTime);
                } else if ("stopwatch".equals(data.getK())) {// 秒表
                    totalToolTime += toMinutes((int) useTime);
                } else if ("timeReminder".equals(data.getK())) {// 时间提醒
                    totalToolTime += toMinutes((int) useTime);
                } else if ("alipay".equals(data.getK())) {// 支付宝
                    totalToolTime += toMinutes((int) useTime);
                } else if ("navigation".equals(data.getK())) {// 导航
                    totalToolTime += toMinutes((int) useTime);
                } else if ("gallery".equals(data.getK())) {// 相册
                    totalToolTime += toMinutes((int) useTime);
                } else if ("camera".equals(data.getK())) {// 相机
                    totalToolTime += toMinutes((int) useTime);
                } else if ("config".equals(data.getK())) {// 设置
                    totalToolTime += toMinutes((int) useTime);
                } else if ("weather".equals(data.getK())) {// 天气
                    totalToolTime += toMinutes((int) useTime);
                } else if ("takePicture".equals(data.getK())) {// 拍照
                    totalToolTime += toMinutes((int) useTime);
                } else if ("recorder".equals(data.getK())) {// 录音
                    totalToolTime += toMinutes((int) useTime);
                } else if ("pedometer".equals(data.getK())) {// 记步
                    totalToolTime += toMinutes((int) useTime);
                } else if ("robot".equals(data.getK())) {// 机器人
                    totalEntertainmentTime += toMinutes((int) useTime);
                } else if ("music".equals(data.getK())) {// 音乐
                    totalEntertainmentTime += toMinutes((int) useTime);
                } else if ("sns".equals(data.getK())) {// 社交
                    totalEntertainmentTime += toMinutes((int) useTime);
                } else if ("aiCamera".equals(data.getK())) {// AI拍照
                    totalEntertainmentTime += toMinutes((int) useTime);
                } else if ("quiz".equals(data.getK())) {// 趣答
                    totalEntertainmentTime += toMinutes((int) useTime);
                } else if ("travel".equals(data.getK())) {// 出行
                    totalEntertainmentTime += toMinutes((int) useTime);
                } else if ("friends".equals(data.getK())) {// 亲友
                    totalOtherTime += toMinutes((int) useTime);
                } else if ("contacts".equals(data.getK())) {// 联系人
                    totalOtherTime += toMinutes((int) useTime);
                } else if ("monitor".equals(data.getK())) {// 监听
                    totalOtherTime += toMinutes((int) useTime);
                } else if ("silencePhoto".equals(data.getK())) {// 静默拍照
                    totalOtherTime += toMinutes((int) useTime);
                } else if ("remindPhoto".equals(data.getK())) {// 提醒拍照
                    totalOtherTime += toMinutes((int) useTime);
                } else if ("silenceRecord".equals(data.getK())) {// 静默录音
                    totalOtherTime += toMinutes((int) useTime);
                } else if ("silenceVideo".equals(data.getK())) {// 静默视频
                    totalOtherTime += toMinutes((int) useTime);
                } else if ("callback".equals(data.getK())) {// 回拨
                    totalOtherTime += toMinutes((int) useTime);
                } else if ("locate".equals(data.getK())) {// 定位
                    totalOtherTime += toMinutes((int) useTime);
                }
            }
        }

        // Only non-zero categories become chart entries, always in the order phone, tool,
        // entertainment, other; the type values are the keys the view uses to pick each category.
        if (totalPhoneTime != 0) {
            Map<String, Object> map1 = new HashMap<>();
            map1.put("type", "tongxun");
            map1.put("time", totalPhoneTime);
            listUseRecord.add(map1);
        }
        if (totalToolTime != 0) {
            Map<String, Object> map2 = new HashMap<>();
            map2.put("type", "gongju");
            map2.put("time", totalToolTime);
            listUseRecord.add(map2);
        }
        if (totalEntertainmentTime != 0) {
            Map<String, Object> map3 = new HashMap<>();
            map3.put("type", "yule");
            map3.put("time", totalEntertainmentTime);
            listUseRecord.add(map3);
        }
        if (totalOtherTime != 0) {
            Map<String, Object> map4 = new HashMap<>();
            map4.put("type", "qita");
            map4.put("time", totalOtherTime);
            listUseRecord.add(map4);
        }
        if (view != null) {
            // The arguments go in the order total, phone, entertainment, tool, other. For example,
            // phone 1, entertainment 1, tool 0 and other 0 give "2分钟", "1分钟", "1分钟", "0分钟", "0分钟".
            view.updateUserRecordTotalTime(formatTotalTime(totalPhoneTime, totalEntertainmentTime, totalToolTime, totalOtherTime), formatMinutes(totalPhoneTime), formatMinutes(totalEntertainmentTime), formatMinutes(totalToolTime), formatMinutes(totalOtherTime));
            view.updateUserRecordView(listUseRecord);
            view.updateNumTime(totalPhoneTime + totalToolTime + totalOtherTime + totalEntertainmentTime);
        }
    }

    /**
     * Current time in the device's default time zone, in the same fourteen-digit form that the day
     * helpers parse.
     */
    private String getNowTimestamp() {
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        return time.format(new Date());
    }

    /**
     * Takes a fourteen-digit timestamp and returns the following day as yyyyMMdd, with the time of
     * day dropped.
     */
    public static String getSpecifiedDayAfter(String stringDate) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyyMMddHHmmss").parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Calendar is lenient by default, so day + 1 past the end of a month rolls into the next
        // month; for example, day 31 of a 31-day month becomes day 1 of the next.
        c.set(Calendar.DATE, day + 1);
        return new SimpleDateFormat("yyyyMMdd")
                .format(c.getTime());
    }

    /**
     * Mirror of getSpecifiedDayAfter; day - 1 on day 1 rolls back to the last day of the previous
     * month.
     */
    public static String getSpecifiedDayBefore(String stringDate) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyyMMddHHmmss").parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - 1);
        return new SimpleDateFormat("yyyyMMdd")
                .format(c.getTime());
    }

    /**
     * Handles message 1. The bundle key dataListStr holds a JSON array of day records, and each
     * one is upserted by its day key and IMEI.
     */
    private void saveRecordsFromMessage(Message msg) {
        String contentList = msg.getData().getString("dataListStr");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // WatchUseRecordData objects rather than maps.
        ArrayList<WatchUseRecordData> infos = gson.fromJson(contentList, new TypeToken<ArrayList<WatchUseRecordData>>() {
        }.getType());
        if (infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                WatchUseRecordData data = infos.get(i);
                // Here getI is used as the key as received, without the eight-character trim that
                // the query-reply path applies.
                WatchUseRecordData localData = LoveAroundDataBase.getInstance(context).queryWatchUseRecord(data.getI(), wearer.imei);
                if (localData == null) {
                    String msgData = gson.toJson(data);
                    LoveAroundDataBase.getInstance(context).insertBehaviorInfo(wearer.imei, msgData, data.getI(), new LoveAroundDataBase.InotifyDBhasChange() {
                        @Override
                        public void onChange(Object... values) {
                        }

                        @Override
                        public void err(int... values) {
                        }
                    });
                } else {
                    // Only records that replace an existing row get a fresh update time; new
                    // inserts keep whatever ut they arrived with.
                    data.setUt(getNowTimestamp());
                    String msgData = gson.toJson(data);
                    LoveAroundDataBase.getInstance(context).updateBehaviorInfo(msgData, wearer.imei, data.getI());
                }
            }
        }

        // The 100 ms delay lets the writes queue ahead of the reload, and only today's view is
        // refreshed, because stored data for other days is not affected by a push.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedDay.equals(getToday())) {
                    reloadRecords();
                }
            }
        }, 100);
    }

    /**
     * Same delayed reload as at the end of saveRecordsFromMessage, used when a push notice arrives
     * without data.
     */
    private void scheduleRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedDay.equals(getToday())) {
                    reloadRecords();
                }
            }
        }, 100);
    }

    /**
     * The receiver is registered at once, so broadcasts can arrive before init has set wearer and
     * selectedDay.
     */
    public UseWatchRecordPresenter(Context context, String activityName, IUseWatchRecordView mView){
        this.context = context;
        view = mView;
        this.activityName = activityName;
        registerReceiver();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    /**
     * Prefers the field currentWearer and falls back to getCurrentWearer, then starts on today.
     */
    @Override
    public void init() {
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer == null) {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
        selectedDay = getToday();
    }

    @Override
    public void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.teldalia.kt.wearerparaset");
        mFilter.addAction("com.teldalia.kt.userecordpush");
        mFilter.addAction("com.teldalia.kt.userecordget");
        // From API 33 a runtime-registered receiver must say whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, mFilter);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so
     * every posted task and the receiver callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 stores records from a bundle; message 2 requests the selected day from the
            // server, with the time set to midnight.
            switch (msg.what) {
                case 1:
                    saveRecordsFromMessage(msg);
                    break;
                case 2:
                    requestBehaviorData(formatDateTime(selectedDay + "000000"));
                    break;
            }
        }
    };

    /**
     * Sums the four minute totals and formats them as hours and minutes; for example, 125 gives
     * "2小时5分钟", 120 gives "2小时", and 45 gives "45分钟".
     */
    public String formatTotalTime(int totalPhoneTime, int totalEntertainmentTime, int totalToolTime, int totalOtherTime) {
        int hour = 0;
        int minutes = 0;
        int totalTime = totalPhoneTime + totalEntertainmentTime + totalToolTime + totalOtherTime;
        int mTotalTime = totalTime;
        // A total of zero or below leaves hour at 0, so it is printed as plain minutes, for
        // example "0分钟".
        if (mTotalTime > 0) {
            hour = mTotalTime / 60;
            if (hour > 0) {
                minutes = mTotalTime % 60;
            }
        }
        String result = "";
        if (hour == 0) {
            result = totalTime + "分钟";
        } else if (hour >= 1) {
            if (minutes > 0) {
                result = hour + "小时" + minutes + "分钟";
            } else {
                result = hour + "小时";
            }
        } else {
            result = totalTime + "分钟";
        }
        return result;
    }

    /**
     * Posted for six seconds by requestBehaviorData so the progress dialog closes even if no reply
     * arrives; query replies, push notices and day changes cancel it.
     */
    private Runnable dismissDialogTask = new Runnable() {
        @Override
        public void run() {
            view.notifyDismissDialog();
        }
    };

    /**
     * Fallback armed by refreshBehaviorData: if the watch does not answer the behavior command
     * within six seconds, the stored record for the selected day is requested instead.
     */
    private Runnable queryTimeoutTask = new Runnable() {
        @Override
        public void run() {
            requestBehaviorData(formatDateTime(selectedDay + "000000"));
            view.notifyDismissDialog();
        }
    };


    public String getSelectedDay() {
        return selectedDay;
    }

    /**
     * Built fresh on each call in the default time zone, so a comparison made after midnight
     * matches the new day.
     */
    public String getToday() {
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd");
        return time.format(new Date());
    }

    /**
     * Input is minutes, not seconds. 90 gives "1小时30分钟" and 59 gives "59分钟"; the minute part is
     * computed only when there is at least one full hour.
     */
    public String formatMinutes(int min) {
        int hour = 0;
        int minutes = 0;
        hour = min / 60;
        if (hour > 0) {
            minutes = min % 60;
        }
        String useTime = "";
        if (hour == 0) {
            useTime = min + "分钟";
        } else if (hour >= 1) {
            if (minutes > 0) {
                useTime = hour + "小时" + minutes + "分钟";
            } else {
                useTime = hour + "小时";
            }
        } else {
            useTime = min + "分钟";
        }
        return useTime;
    }

    /**
     * Input is seconds. 3725 gives "1小时2分钟", 3600 gives "1小时", and 30 gives "1分钟", because a
     * positive part under one minute counts as a minute; 0 gives "0分钟".
     */
    public String formatDuration(int duration) {
        int minutes = duration / 60;
        int hour = 0;
        String useTime = "";
        if (minutes > 0) {
            hour = minutes / 60;
            if (hour > 0) {
                minutes = minutes % 60;
            }
        } else {
            if (duration % 60 > 0) {
                minutes = 1;
            }
        }
        if (hour == 0) {
            useTime = minutes + "分钟";
        } else if (hour >= 1) {
            if (minutes > 0) {
                useTime = hour + "小时" + minutes + "分钟";
            } else {
                useTime = hour + "小时";
            }
        } else {
            useTime = minutes + "分钟";
        }
        return useTime;
    }

    // 秒数转为分钟数，不足一分钟按一分钟计
    public int toMinutes(int duration) {
        // Above one minute, the leftover seconds are dropped. Example: 125 seconds gives minutes =
        // 2 and hour = 0, so the result is 2. For 3725 seconds, minutes = 62 splits into hour 1
        // and minutes 2, and the sum rebuilds 62.
        int minutes = duration / 60;
        int hour = 0;
        if (minutes > 0) {
            hour = minutes / 60;
            if (hour > 0) {
                minutes = minutes % 60;
            }
        } else {
            if (duration % 60 > 0) {
                minutes = 1;
            }
        }
        hour = hour * 60;
        hour = hour + minutes;
        return hour;
    }

    /**
     * Same seconds-to-text rules as formatDuration: a positive part under one minute shows as
     * "1分钟", and whole hours drop the minute part.
     */
    public String formatMinutesRounded(int duration) {
        int minutes = duration / 60;
        int hour = 0;
        String useTime = "";
        if (minutes > 0) {
            hour = minutes / 60;
            if (hour > 0) {
                minutes = minutes % 60;
            }
        } else {
            if (duration % 60 > 0) {
                minutes = 1;
            }
        }
        if (hour == 0) {
            useTime = minutes + "分钟";
        } else if (hour >= 1) {
            if (minutes > 0) {
                useTime = hour + "小时" + minutes + "分钟";
            } else {
                useTime = hour + "小时";
            }
        } else {
            useTime = minutes + "分钟";
        }
        return useTime;

    }

    /**
     * Expects the fourteen-digit form, which is why callers append "000000" to a yyyyMMdd day.
     */
    public String nextDay(String timeParam) {
        return getSpecifiedDayAfter(timeParam);
    }

    public String previousDay(String timeParam) {
        return getSpecifiedDayBefore(timeParam);
    }

    /**
     * Turns a fourteen-digit timestamp into the Chinese date-time form with year, month, day,
     * hour, minute and second; an empty or null input returns an empty string.
     */
    public String formatChineseDateTime(String timeParam) {
        if (TextUtils.isEmpty(timeParam)) {
            return "";
        }
        SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Date mDate = null;
        try {
            Date lastTime = sdfFormat.parse(timeParam);
            long lastTimeStamp = lastTime.getTime();
            String timeStamp = String.valueOf(lastTimeStamp);
            timeStamp = timeStamp.substring(0, 10);
            mDate = lastTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdf.format(mDate);
    }

    /**
     * downTime is in yyyy-MM-dd HH:mm:ss form, as built by formatDateTime; wearer falls back to
     * the SDK field currentWearer when init has not set it.
     */
    public void requestBehaviorData(final String downTime) {
        if (wearer == null) {
            wearer = LoveSdk.getLoveSdk().currentWearer;
        }
        SocketManager.addUseBehaviorGetPkg(downTime, wearer.imei);
        // Each call posts another dismiss task; a reply clears them all through
        // removeCallbacksAndMessages(null).
        handler.postDelayed(dismissDialogTask, 6000);
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        handler.removeCallbacks(dismissDialogTask);
        // The removal with a null token also covers the delayed reload runnables, queryTimeoutTask
        // and queued messages, none of which is held by a field.
        handler.removeCallbacksAndMessages(null);
        view = null;
        context = null;
    }

    /**
     * Compares two yyyy-MM-dd strings by their epoch time in the default time zone.
     */
    public boolean isDateAfter(String dateA, String dateB) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateA1 = null;
        Date dateB1 = null;
        try {
            dateA1 = sdf.parse(dateA);
            dateB1 = sdf.parse(dateB);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // True only when dateA is strictly later; an equal or earlier date gives false.
        return dateA1.getTime() > dateB1.getTime() ? true : dateA1.getTime() < dateB1
                .getTime() ? false : false;
    }

    /**
     * Shows the day of timeParam, whose first eight characters must be yyyyMMdd; nothing happens
     * without a wearer IMEI.
     */
    public void selectDate(String timeParam) {
        handler.removeCallbacks(dismissDialogTask);
        if (!TextUtils.isEmpty(timeParam) && wearer != null && wearer.imei != null) {
            view.notifyShowDialog(context.getString(R.string.setting));
            // The stored day keeps only the date part, so any time of day in timeParam is dropped.
            selectedDay = timeParam.substring(0, 8);
            String selectDate = formatDate(selectedDay + "000000");
            view.notifyUpdatecurTime(selectDate);

            final String downTime = selectedDay;
            WatchUseRecordData data = LoveAroundDataBase.getInstance(context).queryWatchUseRecord(downTime, wearer.imei);
            // A database hit renders and closes the dialog at once; a miss leaves the dialog open
            // until the query reply or the six-second dismiss task.
            if (data != null) {
                view.notifyAdapter(data);
                showRecordData(data);
                view.notifyDismissDialog();
            } else { //查询数据库没有 需要下发behavoir命令
                //直接发 behavoir命令  然后收到behavoir解析处理后发送通知，收到通知后，通知adapter和updatetable
                requestBehaviorData(formatDateTime(downTime + "000000"));
            }
        }
    }

    /**
     * Redraws the selected day from the database only. A missing row passes null to the adapter,
     * and showRecordData returns early on null, so the totals and chart keep their previous
     * values.
     */
    public void reloadRecords() {
        Wearer loveWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null && loveWearer != null) {
            wearer = loveWearer;
        }
        if (wearer == null || TextUtils.isEmpty(wearer.imei)) {
            return;
        }
        view.notifyShowDialog(context.getString(R.string.setting));

        // Keyed by selectedDay in yyyyMMdd form, which matches the trimmed day key written by the
        // query-reply path.
        WatchUseRecordData data = LoveAroundDataBase.getInstance(context).queryWatchUseRecord(selectedDay, wearer.imei);
        view.notifyAdapter(data);
        showRecordData(data);
        view.notifyDismissDialog();
    }

    /**
     * Moves selectedDay forward by one day, using the calendar rollover in getSpecifiedDayAfter,
     * and then follows the same cache-first steps as selectDate.
     */
    public void showNextDay() {
        handler.removeCallbacks(dismissDialogTask);
        if (TextUtils.isEmpty(selectedDay) || wearer == null || wearer.imei == null) {
            return;
        }
        view.notifyShowDialog(context.getString(R.string.setting));
        // The selected day is widened to fourteen digits for parsing and comes back as yyyyMMdd,
        // so it stays comparable with getToday.
        selectedDay = nextDay(selectedDay + "000000");
        String downTime = formatDate(selectedDay + "000000");
        view.notifyUpdatecurTime(downTime);

        WatchUseRecordData watchUseData = LoveAroundDataBase.getInstance(context).queryWatchUseRecord(selectedDay, wearer.imei);
        if (watchUseData != null) {
            view.notifyAdapter(watchUseData);
            showRecordData(watchUseData);
            view.notifyDismissDialog();
        } else { //查询数据库没有 需要下发behavoir命令
            //直接发 behavoir命令  然后收到behavoir解析处理后发送通知，收到通知后，通知adapter和updatetable
            requestBehaviorData(formatDateTime(selectedDay + "000000"));
        }

    }

    /**
     * Moves selectedDay back by one day, with month rollover, and then follows the same
     * cache-first steps as showNextDay.
     */
    public void showPreviousDay() {
        handler.removeCallbacks(dismissDialogTask);
        if (TextUtils.isEmpty(selectedDay) || wearer == null || wearer.imei == null) {
            return;
        }
        view.notifyShowDialog(context.getString(R.string.setting));
        selectedDay = previousDay(selectedDay + "000000");
        String downTime = formatDate(selectedDay + "000000");
        view.notifyUpdatecurTime(downTime);

        WatchUseRecordData data = LoveAroundDataBase.getInstance(context).queryWatchUseRecord(selectedDay, wearer.imei);
        if (data != null) {
            view.notifyAdapter(data);
            showRecordData(data);
            view.notifyDismissDialog();
        } else { //查询数据库没有 需要下发behavoir命令
            //直接发 behavoir命令  然后收到behavoir解析处理后发送通知，收到通知后，通知adapter和updatetable
            requestBehaviorData(formatDateTime(selectedDay + "000000"));
        }
    }

    /**
     * After 200 ms, checks how fresh the last sync is: when it is older than ten minutes (600000
     * ms) a live behavior command goes to the watch, otherwise the stored day is requested. For
     * example, a sync five minutes ago gives 300000 ms, which takes the direct request.
     */
    public void refreshBehaviorData() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long lastSyncTime = LoveSdk.getLoveSdk().lastSyncTime;
                long currentTime = System.currentTimeMillis();

                if (currentTime - lastSyncTime > 10 * 60 * 1000) {
                    view.notifyShowDialog(context.getString(R.string.setting));
                    if (wearer != null) {
                        // The command line is the prefix, the IMEI and the SDK UUID, joined by
                        // asterisks; the watch answers through the wearerparaset broadcast with
                        // status and msg.
                        String paramLine = "kt*behavior*" + wearer.imei + "*" + LoveSdk.getLoveSdk().getUuid();
                        SocketManager.addCMDSendPkg("behavior", wearer.imei, paramLine);
                        // Cancelled when the wearerparaset reply arrives; otherwise it fires and
                        // falls back to a plain data request.
                        handler.postDelayed(queryTimeoutTask, 6000);
                    }
                } else {
                    // With a recent sync, the command is skipped and the selected day's record is
                    // requested directly.
                    view.notifyShowDialog(context.getString(R.string.setting));
                    requestBehaviorData(formatDateTime(selectedDay + "000000"));
                }
            }
        }, 200);
    }

    /**
     * Turns a fourteen-digit timestamp into yyyy-MM-dd for the date label; parsing with a
     * ParsePosition reports failure by returning null rather than by throwing.
     */
    public String formatDate(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = sdf.parse(dateTime, pos);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        return sdf2.format(strtodate);
    }

    /**
     * Turns a fourteen-digit timestamp into yyyy-MM-dd HH:mm:ss, the form requestBehaviorData
     * sends; a day plus "000000" yields that date at 00:00:00.
     */
    public String formatDateTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = sdf.parse(dateTime, pos);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf2.format(strtodate);
    }

    /**
     * Same parsing as formatDateTime, but the output stops at minutes, as yyyy-MM-dd HH:mm.
     */
    public String formatDateMinute(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = sdf.parse(dateTime, pos);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf2.format(strtodate);
    }
}
