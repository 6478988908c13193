/*
 * Fetches a wearer's heart-rate history over the long socket and turns the replies into chart data
 * for a day, week or month view. Requests go out through SocketManager, and replies come back as
 * broadcasts. The receiver parses each reply by its scale extra, converts it to sorted chart
 * entries and hands them to the attached view. The same receiver shows heart-rate limit replies as
 * a limit line, ends the loading animation, and inserts live readings pushed for the current
 * wearer. init must run while a view is attached, because the receiver is registered only then.
 */
package com.teldalia.kt.loc.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.QueryHealthDayResBean;
import com.teldalia.kt.loc.data.QueryHealthMOrWResBean;
import com.teldalia.kt.loc.data.QueryHeartTldBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.temper.TemperLimitGetResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HeartRatePresenter extends BasePresenter<HeartRateView> {
    /**
     * Scale keys: each query sends one, and the receiver matches it against the reply's scale
     * extra to pick the dispatch path.
     */
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String MONTH = "month";
    /**
     * Last reply for each scale. After any reply this is either the parsed list or, on failure or
     * no data, an empty list.
     */
    private  List<QueryHealthDayResBean.ParamsBean.DataBean> dayData;
    private  List<QueryHealthMOrWResBean.ParamsBean.DataBean> weekData;
    private  List<QueryHealthMOrWResBean.ParamsBean.DataBean> monthData;
    private TemperLimitGetResBean temperLimit;
    /**
     * Each flag becomes true when requestHeartRate asks for that scale and false when
     * requestDayData, requestWeekData or requestMonthData does. Its value goes to the view as the
     * notify flag with the next reply for that scale.
     */
    private boolean dayRequested = false;
    private boolean weekRequested = false;
    private boolean monthRequested = false;

    private Wearer wearer;
    /**
     * Makes the first heart-rate reply trigger one sendHeartRateCheck, whatever that reply's
     * status or scale.
     */
    private boolean firstLoad = true;

    /**
     * Starts at construction time and moves only when a live push is inserted; the week and month
     * windows are anchored on it.
     */
    private Date lastUpdateTime = new Date();

    /**
     * Formats for request ranges and display. The start- and end-of-day patterns hold the time as
     * literal text, so any date formats to 00:00:00 or 23:59:59 of that day.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public SimpleDateFormat endOfDayFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
    public SimpleDateFormat startOfDayFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd日");
    public SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmm");

    BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                 if(action.equals("com.teldalia.wohome.kt.getheartratebean")){
                     if (isViewAttached()) {
                         // The dialog closes for every reply before the status is checked, so a
                         // failed query still clears it.
                         getView().notifyDismissDialog();
                     }
                     // Only status "0" replies are parsed. An unparsable or empty reply still
                     // dispatches an empty list, so the chart clears.
                     if ("0".equals(status)) {
                         String scale = intent.getStringExtra("scale");
                         if (!TextUtils.isEmpty(scale)) {
                             if (DAY.equals(scale)) {
                                 QueryHealthDayResBean queryHealthDayResBean = parseReply(msg, QueryHealthDayResBean.class);
                                 List<QueryHealthDayResBean.ParamsBean.DataBean> data;
                                 if (queryHealthDayResBean != null && queryHealthDayResBean.params != null && (data = queryHealthDayResBean.params.data) != null && data.size() > 0) {
                                     dayData = queryHealthDayResBean.params.data;
                                     dispatchDayData(dayData);
                                 } else {
                                     dayData = new ArrayList<>();
                                     dispatchDayData(dayData);
                                 }
                             } else if (WEEK.equals(scale)) {
                                 QueryHealthMOrWResBean queryHealthWResBean = parseReply(msg, QueryHealthMOrWResBean.class);
                                 List<QueryHealthMOrWResBean.ParamsBean.DataBean> data;
                                 if (queryHealthWResBean != null && queryHealthWResBean.params != null && (data = queryHealthWResBean.params.data) != null && data.size() > 0) {
                                     weekData = queryHealthWResBean.params.data;
                                     dispatchWeekData(weekData);
                                 } else {
                                     weekData = new ArrayList<>();
                                     dispatchWeekData(weekData);
                                 }
                             } else if (MONTH.equals(scale)) {
                                 QueryHealthMOrWResBean queryHealthMResBean = parseReply(msg, QueryHealthMOrWResBean.class);
                                 List<QueryHealthMOrWResBean.ParamsBean.DataBean> data;
                                 if (queryHealthMResBean != null && queryHealthMResBean.params != null && (data = queryHealthMResBean.params.data) != null && data.size() > 0) {
                                     monthData = queryHealthMResBean.params.data;
                                     dispatchMonthData(monthData);
                                 } else {
                                     monthData = new ArrayList<>();
                                     dispatchMonthData(monthData);
                                 }
                             }
                         }

                     }
                     // Runs even when the status is not "0" or the scale is missing.
                     if(firstLoad){
                         sendHeartRateCheck();
                         firstLoad = false;
                     }
                 }else if(action.equals("com.teldalia.wohome.kt.getlimittemper")){
                     if("0".equals(status) && !TextUtils.isEmpty(msg)){
                         Gson gson = new Gson();
                         // Kept in temperLimit; showLimitLine returns at once if no view is
                         // attached.
                         temperLimit = gson.fromJson(msg, TemperLimitGetResBean.class);
                         showLimitLine(temperLimit);
                     }
                }else if(action.equals("com.teldalia.kt.wearerparaset")){
                    if (isViewAttached()) {
                        // Ends the animation that sendHeartRateCheck started.
                        getView().notifyLoadAnimate(false);
                    }
                 }else if(action.equals("com.teldalia.kt.trackerldpush")) {
                    // The reading is looked up by the SDK's current wearer at push time, not by
                    // the wearer captured in the constructor.
                    if (LoveSdk.getLoveSdk().trackerLeastMap == null) return;
                    if (LoveSdk.getLoveSdk().getCurrentWearer() == null) return;
                    if (isViewAttached()) {
                        try {
                            // If the map has no entry for that imei, reading heartRate throws
                            // before lastUpdateTime changes, and the catch drops the push
                            // silently.
                            QueryHeartTldBean queryHeartTldBean = LoveSdk.getLoveSdk().trackerLeastMap.get(LoveSdk.getLoveSdk().getCurrentWearer().imei).heartRate;
                            lastUpdateTime = new Date();
                            getView().insertData(queryHeartTldBean);
                        } catch (Exception e) { }
                    }
                 }
            }
     };

    @Override
    public void init() {
        initReceiver();

    }

    @Override
    public void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.wohome.kt.getlimittemper");
        intentFilter.addAction("com.teldalia.wohome.kt.getheartratebean");
        intentFilter.addAction("com.teldalia.kt.wearerparaset");
        intentFilter.addAction("com.teldalia.kt.trackerldpush");
        // Registration needs an attached view, and onDestroy unregisters only if a view is still
        // attached.
        if (isViewAttached()) {
            getView().getContext().registerReceiver(receiver, intentFilter);
        }

    }

    @Override
    public void onDestroy() {
        if (isViewAttached()) {
            getView().getContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Custom-range query, and the only place the flags become true, so the reply reaches the view
     * with notify set. A scale other than the three keys is still sent, but it sets no flag and
     * its reply matches no branch in the receiver.
     */
    public void requestHeartRate(String beginTime, String endTime, String scale) {
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            if (DAY.equals(scale)) {
                dayRequested = true;
            } else if (WEEK.equals(scale)) {
                weekRequested = true;
            } else if (MONTH.equals(scale)) {
                monthRequested = true;
            }
            SocketManager.addQueryHeartRateGetReq(wearer.imei, beginTime, endTime, scale);
        }
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Orders entries by ascending time: the epoch milliseconds from parseTime that each entry
     * keeps as its data, exact where the float x is not.
     */
    class EntryComparator implements Comparator<Entry> {

        @Override
        public int compare(Entry o1, Entry o2) {
            long v1 = (Long) o1.getData();
            long v2 = (Long) o2.getData();
            if(v1 > v2) {
                return 1;
            }
            else if(v1 < v2) {
                return -1;
            }
            else {
                return 0;
            }

        }
    }

    /**
     * Orders candles by their float x, the parsed epoch millis. Equal x compares as 0, and
     * Collections.sort is stable, so such candles keep their input order.
     */
    class CandleEntryComparator implements Comparator<CandleEntry> {

        @Override
        public int compare(CandleEntry o1, CandleEntry o2) {
            float v1 = o1.getX();
            float v2 = o2.getX();
            if(v1 > v2) {
                return 1;
            }
            else if(v1 < v2) {
                return -1;
            }
            else {
                return 0;
            }

        }
    }

    // 只保留与后一个点相隔至少一分钟的点
    private List<Entry> filterDailyEntries(List<Entry> list) {
        // Input must be sorted ascending by time. The loop walks back from the newest entry and
        // keeps an entry only if its minute is earlier than that of the oldest entry kept so far.
        // So among several readings in one minute only the latest survives, and the result stays
        // ascending. An empty list is returned as it is.
        List<Entry> data = new ArrayList<Entry>();
        if (list.size() == 0) {
            return list;
        }
        // The newest entry is always kept and becomes the first reference.
        data.add(0, list.get(list.size() - 1));

        for (int i = list.size() - 2; i >= 0; i--) {
            Entry e = list.get(i);
            // Both times become yyyyMMddHHmm numbers; any difference of 1 or more means a
            // different minute, e.g. ...1201 minus ...1200 gives 1. The times are the epoch
            // millis each entry keeps as its data: x is a float, which holds them only to about
            // two minutes.
            long minuteDiff = Long.parseLong(compactFormat.format(new Date((Long) data.get(0).getData())))
                    - Long.parseLong(compactFormat.format(new Date((Long) e.getData())));
            if (minuteDiff >= 1) {
                data.add(0, e);
            }
        }
        return data;
    }

    /**
     * Rolling 24-hour window ending at the real current time, unlike week and month, which end on
     * lastUpdateTime. Example: a call at 10:30 asks from 10:30:00 yesterday to 10:30:00 today.
     */
    public void requestDayData() {
        if (isViewAttached()) {
            // The dialog shows even when no request is sent because wearer or imei is missing.
            getView().notifyShowDialog(R.string.setting);
        }
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            dayRequested = false;
            Date now = new Date();
            Date yesterday = addDays(now, -1);
            SocketManager.addQueryHeartRateGetReq(wearer.imei, formatDate(yesterday, dateTimeFormat), formatDate(now, dateTimeFormat), DAY);
        }
    }

    /**
     * Each reading becomes an Entry with x as its time and y as v. A t that fails to parse gives
     * time 0, which sorts first.
     */
    private void dispatchDayData(List<QueryHealthDayResBean.ParamsBean.DataBean> list){
        List<Entry> entries = new ArrayList<Entry>();
        if (list != null && list.size() > 0) {
            for (QueryHealthDayResBean.ParamsBean.DataBean bean : list) {
                long time = parseTime(bean.t);
                Entry ce = new Entry(time, bean.v);
                // The reading's own time, exact where the float x is not (see filterDailyEntries).
                ce.setData(time);
                entries.add(ce);
            }
            Collections.sort(entries, new EntryComparator());
        }
        if (isViewAttached()) {
            getView().updateDayFragment(filterDailyEntries(entries), dayRequested);
        }
    }

    private void dispatchWeekData(List<QueryHealthMOrWResBean.ParamsBean.DataBean> list){
        List<CandleEntry> entries = new ArrayList<CandleEntry>();
        if (list != null && list.size() > 0) {
            for (QueryHealthMOrWResBean.ParamsBean.DataBean bean : list) {
                // The candle's high and open are b, and its low and close are s, so each reading
                // draws as a bar from b to s.
                CandleEntry ce = new CandleEntry(parseTime(bean.t), bean.b, bean.s, bean.b, bean.s);
                entries.add(ce);
            }
            Collections.sort(entries, new CandleEntryComparator());
        }
        if (isViewAttached()) {
            getView().updateWeekFragment(entries, weekRequested);
        }
    }

    /**
     * Same conversion as dispatchWeekData, sent to the month chart.
     */
    private void dispatchMonthData(List<QueryHealthMOrWResBean.ParamsBean.DataBean> list){
        List<CandleEntry> entries = new ArrayList<CandleEntry>();
        if (list != null && list.size() > 0) {
            for (QueryHealthMOrWResBean.ParamsBean.DataBean bean : list) {
                CandleEntry ce = new CandleEntry(parseTime(bean.t), bean.b, bean.s, bean.b, bean.s);
                entries.add(ce);
            }
            Collections.sort(entries, new CandleEntryComparator());
        }
        if (isViewAttached()) {
            getView().updateMonthFragment(entries, monthRequested);
        }
    }

    /**
     * A setting value takes precedence over defaultX whenever it exists. If that setting has no
     * maxHeartRateLimit, no line is drawn and defaultX is not used.
     */
    public void showLimitLine(TemperLimitGetResBean temperLimit) {
        if (!isViewAttached()) return;
        if(temperLimit == null)return;
        if(temperLimit.params == null)return;
        if (temperLimit.params.setting != null) {
            if (temperLimit.params.setting.maxHeartRateLimit!=null) {
                // The setting's alarmHeartRate goes along as the view's heartRateLimit flag.
                getView().updateLimitLine((double) temperLimit.params.setting.maxHeartRateLimit, temperLimit.params.setting.alarmHeartRate);
            }
        } else {
            if (temperLimit.params.defaultX != null) {
                getView().updateLimitLine((double) temperLimit.params.defaultX.maxHeartRateLimit, temperLimit.params.defaultX.alarmHeartRate);
            }
        }
    }

    /**
     * Parses compact yyyyMMddHHmmss text in the default time zone to epoch millis. Null or
     * malformed input is caught and gives 0. A new formatter is made for each call.
     */
    public long parseTime(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            return format.parse(time).getTime();
        } catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Calendar rolls the month and year as needed: one day back from the first of a month gives
     * the last day of the previous month. The time of day is kept.
     */
    public Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * Truncates lastUpdateTime by formatting it with formatter and reading it back as yyyy-MM-dd
     * HH:mm:ss. With startOfDayFormat this gives midnight of that day. If the formatter's output
     * lacks that shape, the parse fails and lastUpdateTime is returned unchanged.
     */
    public Date getNormalizedUpdateTime(SimpleDateFormat formatter) {
        try {
            return dateTimeFormat.parse(formatter.format(lastUpdateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    public String formatDate(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    // 获取健康数据限值
    public void requestHealthLimit() {
        // The reply arrives as the getlimittemper broadcast, and the receiver shows it through
        // showLimitLine.
        if ((wearer != null) && (!TextUtils.isEmpty(wearer.imei))) {
            SocketManager.addGetHealthLimit(wearer.imei);
        }
    }

    public void requestMonthData() {
        if (isViewAttached()) {
            getView().notifyShowDialog(R.string.setting);
        }
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            monthRequested = false;
            Date now = getLastUpdateTime();
            // Spans 30 calendar days: if lastUpdateTime falls on day D, the range runs from
            // 00:00:00 of D−29 to 23:59:59 of D.
            Date dateFrom = addDays(now, -29);
            SocketManager.addQueryHeartRateGetReq(wearer.imei, formatDate(dateFrom, startOfDayFormat), formatDate(getLastUpdateTime(), endOfDayFormat), MONTH);
        }
    }

    public void requestWeekData() {
        if (isViewAttached()) {
            getView().notifyShowDialog(R.string.setting);
        }
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            weekRequested = false;
            Date now = getLastUpdateTime();
            // Spans seven calendar days: from 00:00:00 six days before lastUpdateTime's day to
            // 23:59:59 of that day.
            Date weekAgo = addDays(now, -6);
            SocketManager.addQueryHeartRateGetReq(wearer.imei, formatDate(weekAgo, startOfDayFormat), formatDate(getLastUpdateTime(), endOfDayFormat), WEEK);
        }
    }

    /**
     * Asks the device for a fresh reading with the cxxl command, so wearer must not be null here.
     * The animation stops when the wearerparaset broadcast arrives.
     */
    public void sendHeartRateCheck() {
        if (isViewAttached()) {
            getView().notifyLoadAnimate(true);
        }
        SocketManager.addCMDSendPkg("cxxl", wearer.imei,"fw*cxxl*"+wearer.imei+"*");
    }

    /**
     * Captures the SDK's current wearer once, so the request methods don't see later wearer
     * changes.
     */
    public HeartRatePresenter(){
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
    }
}
