/*
 * Loads blood-oxygen history for the wearer that is current at construction and feeds it to a
 * BloodOxyView as charts. Queries go out through SocketManager, and every answer comes back as a
 * broadcast to one receiver. Day replies become time-sorted, thinned bar entries, and week or
 * month replies become sorted candle entries. The receiver also applies alarm limits as a limit
 * line, forwards live pushes and stops the measurement animation. The first query reply triggers a
 * one-time cxxy measurement command. init must run while a view is attached, and onDestroy then
 * unregisters the receiver.
 */
package com.teldalia.kt.loc.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.QueryBloodTldBean;
import com.teldalia.kt.loc.data.QueryHealthDayResBean;
import com.teldalia.kt.loc.data.QueryHealthMOrWResBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.temper.TemperLimitGetResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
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

public class BloodOxyPresenter extends BasePresenter<BloodOxyView> {

    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String MONTH = "month";

    /**
     * Last parsed reply for each scale. It is null until that scale's first reply and is replaced
     * by an empty list when a reply carries no data.
     */
    private List<QueryHealthDayResBean.ParamsBean.DataBean> dayData;
    private List<QueryHealthMOrWResBean.ParamsBean.DataBean> weekData;
    private List<QueryHealthMOrWResBean.ParamsBean.DataBean> monthData;
    /**
     * Last successful limit reply, handed straight to applyBloodOxyLimit.
     */
    private TemperLimitGetResBean temperLimit;
    /**
     * 是否通过 queryBloodOxy 请求了对应数据
     */
    private boolean dayRequested = false;
    /**
     * queryDayData, queryWeekData and queryMonthData each set their own scale's flag back to false.
     */
    private boolean weekRequested = false;
    /**
     * Each flag goes to the view with its scale's next chart update. It is set to true by
     * queryBloodOxy for that scale.
     */
    private boolean monthRequested = false;

    /**
     * 首次收到查询结果时发送测血氧命令
     */
    private boolean firstLoad = true;

    /**
     * Captured once in the constructor. Queries and sendCxxyCommand keep using this wearer even if
     * the current wearer changes, while the push branch reads the current wearer afresh.
     */
    private Wearer wearer;
    /**
     * 上次数据更新的时间
     */
    private Date lastUpdateTime = new Date();

    /**
     * These shared formats use the device's default locale and time zone.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * In this pattern and the next, the digits, colons and space are literal text. Formatting any
     * moment on a day gives that day's date followed by 23:59:59, or by 00:00:00.
     */
    public SimpleDateFormat endOfDayFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
    public SimpleDateFormat startOfDayFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd日");

    /**
     * Orders entries by ascending x (time in ms), so the newest entry ends up last, which
     * filterSparseEntries relies on.
     */
    class BarEntryComparator implements Comparator<BarEntry> {
        @Override
        public int compare(BarEntry lhs, BarEntry rhs) {
            float fl = lhs.getX();
            float fr = rhs.getX();
            if (fl > fr) {
                return 1;
            } else if (fl < fr) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Same ascending-x order for the week and month candles.
     */
    class CandleEntryComparator implements Comparator<CandleEntry> {
        @Override
        public int compare(CandleEntry lhs, CandleEntry rhs) {
            float fl = lhs.getX();
            float fr = rhs.getX();
            if (fl > fr) {
                return 1;
            } else if (fl < fr) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * If LoveSdk has no current wearer here, every query method does nothing for the lifetime of
     * this presenter.
     */
    public BloodOxyPresenter() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");

            // A limit is applied only for status "0" with a non-empty msg; otherwise the previous
            // limit line stays.
            if (action.equals("com.teldalia.wohome.kt.getlimittemper")) {
                if ("0".equals(status)) {
                    if (!TextUtils.isEmpty(msg)) {
                        Gson gson = new Gson();
                        temperLimit = gson.fromJson(msg, TemperLimitGetResBean.class);
                        applyBloodOxyLimit(temperLimit);
                    }
                }
            } else if (action.equals("com.teldalia.wohome.kt.getbloodoxybean")) {
                // Every query reply dismisses the loading dialog, whatever its status, before the
                // scale is examined.
                if (isViewAttached()) {
                    getView().notifyDismissDialog();
                }
                if ("0".equals(status)) {
                    String scale = intent.getStringExtra("scale");
                    if (!TextUtils.isEmpty(scale)) {
                        if (DAY.equals(scale)) {
                            QueryHealthDayResBean healthDayResBean = parseReply(msg, QueryHealthDayResBean.class);
                            // A null reply, null params or null data all take the empty-list
                            // branch, so the day chart is still updated, as empty.
                            List<QueryHealthDayResBean.ParamsBean.DataBean> data = healthDayResBean != null && healthDayResBean.params != null ? healthDayResBean.params.data : null;
                            if (data != null && data.size() > 0) {
                                dayData = healthDayResBean.params.data;
                                showDayData(dayData);
                            } else {
                                dayData = new ArrayList<>();
                                showDayData(dayData);
                            }

                        } else if (WEEK.equals(scale)) {
                            QueryHealthMOrWResBean healthWeekResBean = parseReply(msg, QueryHealthMOrWResBean.class);
                            List<QueryHealthMOrWResBean.ParamsBean.DataBean> data = healthWeekResBean != null && healthWeekResBean.params != null ? healthWeekResBean.params.data : null;
                            if (data != null && data.size() > 0) {
                                weekData = healthWeekResBean.params.data;
                                showWeekData(weekData);
                            } else {
                                weekData = new ArrayList<>();
                                showWeekData(weekData);
                            }

                        } else if (MONTH.equals(scale)) {
                            QueryHealthMOrWResBean healthMonthResBean = parseReply(msg, QueryHealthMOrWResBean.class);
                            List<QueryHealthMOrWResBean.ParamsBean.DataBean> data = healthMonthResBean != null && healthMonthResBean.params != null ? healthMonthResBean.params.data : null;
                            if (data != null && data.size() > 0) {
                                monthData = healthMonthResBean.params.data;
                                showMonthData(monthData);
                            } else {
                                monthData = new ArrayList<>();
                                showMonthData(monthData);
                            }

                        }
                    }
                }

                //首次查询返回后，发送测试血氧命令
                if (firstLoad) {
                    // Runs after the first getbloodoxybean broadcast this presenter receives, even
                    // a failed one or one without a scale.
                    sendCxxyCommand();
                    firstLoad = false;
                }
            } else if (action.equals("com.teldalia.kt.wearerparaset")) {
                // Any wearerparaset broadcast stops the animation started by sendCxxyCommand,
                // whatever its status or msg.
                if (isViewAttached()) {
                    getView().notifyLoadAnimate(false);
                }
            } else if (action.equals("com.teldalia.kt.trackerldpush")) {
                if (LoveSdk.getLoveSdk().trackerLeastMap == null) {
                    return;
                }
                Wearer curWearer = LoveSdk.getLoveSdk().getCurrentWearer();
                if (curWearer == null || !isViewAttached()) return;

                try {
                    // A failure anywhere in this chain, such as no map entry for the imei, is
                    // swallowed before lastUpdateTime moves, so a failed push changes nothing.
                    QueryBloodTldBean bloodOxygen = LoveSdk.getLoveSdk().trackerLeastMap.get(LoveSdk.getLoveSdk().getCurrentWearer().imei).bloodOxygen;
                    // Set before insertData, so getLastUpdateTime already returns the push time
                    // while insertData runs.
                    lastUpdateTime = new Date();
                    getView().insertData(bloodOxygen);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * 应用血氧限制数据到UI
     *
     * @param bean
     */
    public void applyBloodOxyLimit(TemperLimitGetResBean bean) {
        // Nothing is drawn unless params and setting or defaultX are present.
        if (!isViewAttached()) {
            return;
        }
        if (bean == null) {
            return;
        }
        if (bean.params == null) {
            return;
        }
        // setting takes precedence over defaultX. When setting is present but lacks a minimum,
        // defaultX is not consulted and no line is drawn.
        if (bean.params.setting != null) {
            if (bean.params.setting.minBloodOxygenLimit != null) {
                getView().updateLimitLine((Double) bean.params.setting.minBloodOxygenLimit, bean.params.setting.alarmBloodOxygen);
            }
        } else if (bean.params.defaultX != null) {
            getView().updateLimitLine((Double) bean.params.defaultX.minBloodOxygenLimit, bean.params.defaultX.alarmBloodOxygen);
        }
    }

    /**
     * 查询健康限制数据
     */
    public void requestHealthLimit() {
        if (wearer != null && !TextUtils.isEmpty(wearer.imei))
            SocketManager.addGetHealthLimit(wearer.imei);
    }

    /**
     * 开始查询血氧数据
     *
     * @param startTime
     * @param endTime
     * @param scale
     */
    public void queryBloodOxy(String startTime, String endTime, String scale) {
        // The caller supplies the range strings. An unrecognised scale is still sent, but it sets
        // no flag.
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            if (DAY.equals(scale)) {
                dayRequested = true;
            } else if (WEEK.equals(scale)) {
                weekRequested = true;
            } else if (MONTH.equals(scale)) {
                monthRequested = true;
            }
            SocketManager.addQueryBloodGetReq(wearer.imei, startTime, endTime, scale);
        }
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public void init() {
        initReceiver();
    }

    @Override
    public void initReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.teldalia.wohome.kt.getlimittemper");
        mFilter.addAction("com.teldalia.wohome.kt.getbloodoxybean");
        mFilter.addAction("com.teldalia.kt.wearerparaset");
        mFilter.addAction("com.teldalia.kt.trackerldpush");
        // Registration needs an attached view, and onDestroy unregisters only under the same
        // condition.
        if (isViewAttached())
            getView().getContext().registerReceiver(receiver, mFilter);
    }

    /**
     * 手动加载今天的数据
     */
    public void queryDayData() {
        if (isViewAttached()) {
            getView().notifyShowDialog(R.string.setting);
        }

        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            dayRequested = false;

            // The day range is the rolling 24 h ending at the current clock, not at
            // lastUpdateTime. A call at 14:30:05 asks from 14:30:05 the day before.
            Date endDate = new Date();
            Date startDate = addDays(endDate, -1);

            String startTime = formatDate(startDate, dateTimeFormat);
            String endTime = formatDate(endDate, dateTimeFormat);
            SocketManager.addQueryBloodGetReq(wearer.imei, startTime, endTime, DAY);
        }
    }

    /**
     * 手动加载上一个月的数据
     */
    public void queryMonthData() {
        if (isViewAttached()) {
            getView().notifyShowDialog(R.string.setting);
        }

        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            monthRequested = false;
            Date today = getLastUpdateTime();
            // The month range covers 30 calendar days inclusive. If the last update fell on the
            // 30th of a month, the range runs from the 1st at 00:00:00 to the 30th at 23:59:59.
            Date monthAgo = addDays(today, -29);
            String startTime = formatDate(monthAgo, startOfDayFormat);
            String endTime = formatDate(today, endOfDayFormat);
            SocketManager.addQueryBloodGetReq(wearer.imei, startTime, endTime, MONTH);
        }
    }

    /**
     * 手动加载上周的数据
     */
    public void queryWeekData() {
        if (isViewAttached()) {
            getView().notifyShowDialog(R.string.setting);
        }

        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            weekRequested = false;
            Date today = getLastUpdateTime();
            // The week range covers 7 calendar days inclusive. A last update on a Sunday gives
            // Monday 00:00:00 through Sunday 23:59:59.
            Date weekAgo = addDays(today, -6);
            String startTime = formatDate(weekAgo, startOfDayFormat);
            String endTime = formatDate(today, endOfDayFormat);
            SocketManager.addQueryBloodGetReq(wearer.imei, startTime, endTime, WEEK);
        }
    }

    /**
     * 日期加减
     *
     * @param date
     * @param number
     * @return
     */
    public Date addDays(Date date, int number) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date);
        // Calendar.add on DATE rolls across month and year ends, so adding -1 to the 1st of a
        // month gives the last day of the previous month.
        calendar.add(Calendar.DATE, number);
        return calendar.getTime();
    }

    /**
     * 按指定格式格式化日期
     *
     * @param date
     * @param dateFormat
     * @return
     */
    public String formatDate(Date date, SimpleDateFormat dateFormat) {
        return dateFormat.format(date);
    }

    /**
     * 按日加载数据
     *
     * @param data
     */
    private void showDayData(List<QueryHealthDayResBean.ParamsBean.DataBean> data) {
        List<BarEntry> entries = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (QueryHealthDayResBean.ParamsBean.DataBean bean : data) {
                // x is epoch milliseconds as a float. Present-day values lie between 2^40 and
                // 2^41, where one float step is 131,072 ms (about 2.2 min).
                BarEntry entry = new BarEntry(parseTimeToMillis(bean.t), bean.v);
                // The reading's own time, exact where the float x is not (see insertData).
                entry.setData(bean.t);
                entries.add(entry);
            }

            // Puts the newest reading last, where filterSparseEntries starts.
            Collections.sort(entries, new BarEntryComparator());
        }
        // Only the day chart is thinned; week and month candles reach the view unfiltered.
        if (isViewAttached())
            getView().updateDayFragment(filterSparseEntries(entries), dayRequested);
    }

    /**
     * @param entries
     * @return 去除分布相对稀疏的值
     */
    private List<BarEntry> filterSparseEntries(List<BarEntry> entries) {
        List<BarEntry> result = new ArrayList<>();

        // 0或者1, 不过滤
        if (entries.size() == 0) {
            // An empty input comes back as the same list. A single entry takes the normal path and
            // returns as a new one-element list.
            return entries;
        }

        // 添加首元素
        result.add(0, entries.get(entries.size() - 1));

        // Walks from newest to oldest, keeping an entry only if it is more than 20 min (1200000
        // ms) older than the last one kept, down to the oldest. Example: 10:00, 10:10, 10:30,
        // 10:45 keeps 10:10 and 10:45.
        for (int i = entries.size() - 2; i >= 0; i--) {
            BarEntry entry = entries.get(i);
            // Both x values are rounded floats, so a gap of exactly 20 min can compute slightly
            // above or below the threshold.
            float interval = result.get(0).getX() - entry.getX();
            // 最少20分钟采样一次时间
            if (interval > 1000 * 60 * 20) {
                // Inserting at index 0 keeps result in ascending order, and result.get(0) stays
                // the oldest kept entry, which is the reference for the next gap.
                result.add(0, entry);
            }
        }

        return result;
    }

    /**
     * 按周加载数据
     *
     * @param data
     */
    private void showWeekData(List<QueryHealthMOrWResBean.ParamsBean.DataBean> data) {
        List<CandleEntry> entries = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (QueryHealthMOrWResBean.ParamsBean.DataBean bean : data) {
                // The CandleEntry arguments are x, high, low, open and close. b fills high and
                // open, and s fills low and close, so each candle spans s to b.
                CandleEntry entry = new CandleEntry(parseTimeToMillis(bean.t), bean.b, bean.s, bean.b, bean.s);
                entries.add(entry);
            }

            Collections.sort(entries, new CandleEntryComparator());
        }
        if (isViewAttached())
            getView().updateWeekFragment(entries, weekRequested);
    }

    /**
     * 按月加载数据
     *
     * @param data
     */
    private void showMonthData(List<QueryHealthMOrWResBean.ParamsBean.DataBean> data) {
        List<CandleEntry> entries = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (QueryHealthMOrWResBean.ParamsBean.DataBean bean : data) {
                CandleEntry entry = new CandleEntry(parseTimeToMillis(bean.t), bean.b, bean.s, bean.b, bean.s);
                entries.add(entry);
            }

            Collections.sort(entries, new CandleEntryComparator());
        }
        if (isViewAttached())
            getView().updateMonthFragment(entries, monthRequested);
    }

    /**
     * yyyyMMddHHmmss to long
     *
     * @param time
     * @return
     */
    public float parseTimeToMillis(String time) {
        // A null time or text not in yyyyMMddHHmmss leaves 0, so that reading sorts first at x 0.
        // The exception is printed, not thrown.
        long target = 0;
        // SimpleDateFormat is lenient by default, so an out-of-range field such as minute 61 rolls
        // over instead of failing.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            target = format.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Widening the long to float here is where the precision noted in showDayData is lost.
        return target;
    }

    /**
     * 发送命令测试血氧
     */
    public void sendCxxyCommand() {
        if (isViewAttached()) {
            getView().notifyLoadAnimate(true);
        }
        // Unlike the query methods, this uses wearer without a null check, so it needs the
        // constructor to have found a current wearer.
        SocketManager.addCMDSendPkg("cxxy", wearer.imei, "fw*cxxy*" + wearer.imei + "*");
    }


    @Override
    public void onDestroy() {
        // Only the receiver is released; stored data, flags and firstLoad keep their values.
        if (isViewAttached()) {
            getView().getContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Round-trips lastUpdateTime through the given format and back through yyyy-MM-dd HH:mm:ss,
     * dropping whatever the format omits; for example, startOfDayFormat yields that day's
     * midnight. Text that does not fit dateTimeFormat, such as timeFormat's 14:30, throws a
     * ParseException, which is printed, and lastUpdateTime is returned unchanged.
     */
    public Date reparseLastUpdate(SimpleDateFormat correctDateTimeFormat) {
        Date parseTime = lastUpdateTime;
        String formatTime = correctDateTimeFormat.format(lastUpdateTime);
        try {
            parseTime = dateTimeFormat.parse(formatTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseTime;
    }

}
