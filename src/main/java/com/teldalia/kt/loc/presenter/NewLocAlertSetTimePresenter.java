/*
 * Loads the current wearer's four stored location-alarm time entries (types 1 to 4, named
 * inschoolam, inschoolpm, inhome and noonbreak), shows their times and weekday selection in the
 * view, and on submit builds four NewLocalertTimeData records that SocketManager queues as an
 * update packet when all four already exist or as a set packet otherwise. Results come back as
 * broadcasts to statusReceiver, which on success clears local status records and queues a query,
 * and on the query result closes the waiting dialog. The constructor registers that receiver,
 * loadData must run before anything that reads wearer, weekTexts or the lists, and release must be
 * the last call. Every path shares weekMap, weekTexts, the four lists, loaded and nbOn.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewLocAlertSetTimeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocAleartUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 新定位闹钟时间设置的业务操作类
 */
public class NewLocAlertSetTimePresenter {
    /**
     * Set to null by release, so any method that touches context after release throws.
     */
    private Context context;
    private INewLocAlertSetTimeView view;

    /**
     * Holds 1 or 0 and goes into every submitted record. updateViews and toggleNbOn set it, and
     * submitSetWithNoon forces it to 0 when noon is not supported.
     */
    private int nbOn = 1;
    /**
     * Set to true only by updateViews when all four lists are non-empty, and never set back to
     * false here. It decides whether submits reuse existing ids and send an update packet, or send
     * a set packet.
     */
    private boolean loaded;//是否已加载过闹钟，本地有已激活的闹钟

    //午休开关的查询结果
    private boolean nbOnFromServer = true;
    /**
     * One-shot flag. When true, the next successful update broadcast skips initLocationStatus.
     * That broadcast then resets it to false whatever its value.
     */
    private boolean suppressInit = false;

    /**
     * Filled from R.array.week_text in loadData and null before that. Index i pairs with character
     * i of a week string, so mapToWeekString, applyWeekString and setWeekMap all need loadData to
     * have run first.
     */
    public String[] weekTexts;
    /**
     * Keyed by the labels in weekTexts, with 1 for a selected day and 0 for an unselected one.
     */
    public Map<String, Integer> weekMap = new HashMap<>();
    /**
     * The four lists are replaced by SDK query results in loadData, by type 4 (noon), 3 (home), 1
     * (AM) and 2 (PM). Only element 0 of each is ever read.
     */
    private List<NewLocalertTimeData> noonBreakList = new ArrayList<>();
    private List<NewLocalertTimeData> homeList = new ArrayList<>();
    private List<NewLocalertTimeData> amList = new ArrayList<>();
    private List<NewLocalertTimeData> pmList = new ArrayList<>();

    /**
     * Rebuilt on every submit and passed to SocketManager as the packet payload.
     */
    private List<NewLocalertTimeData> pendingList = new ArrayList<>();

    private Wearer wearer;

    //是否支持午休
    private boolean supportNoon = false;

    /**
     * The receiver is registered right away, so every instance needs a matching release to
     * unregister it.
     */
    public NewLocAlertSetTimePresenter(Context context, INewLocAlertSetTimeView view) {
        this.context = context;
        this.view = view;
        registerStatusReceiver();
    }

    /**
     * 将星期选择Map转换为由0/1组成的字符串
     *
     * @param staticWeekMap 星期选择Map
     */
    private String mapToWeekString(Map<String, Integer> staticWeekMap) {
        // Walks indices 0 to size-1 and looks up weekTexts[i], so the digit order follows
        // weekTexts, not the map's iteration order. With the defaults from loadData (indices 1 to
        // 5 selected) the result is "0111110". A null or empty map gives "".
        String weekString = "";
        if (staticWeekMap != null && staticWeekMap.size() > 0) {
            for (int i = 0; i < staticWeekMap.size(); i++) {
                weekString += String.valueOf(staticWeekMap.get(weekTexts[i]));
            }
        }
        return weekString;
    }

    /**
     * These three actions are the ones statusReceiver tells apart. Each one is the reply to a set,
     * update or query packet queued through SocketManager.
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.newlocalerttimeset");
        filter.addAction("com.teldalia.kt.newlocalerttimeupdate");
        filter.addAction("com.teldalia.kt.newlocalertquery");
        context.registerReceiver(statusReceiver, filter);
    }

    private void updateViews() {
        //时间选择按钮处理
        if (FunUtils.isAlarmByServer(wearer.imei)) {
            // In server-alarm mode the view gets an extra UI notification before any times are
            // filled in.
            view.notifyBtnNbAMUI();
        }

        //上学 上午时间段
        if (amList != null && amList.size() > 0) {
            // startTime and endTime are passed to formatTime, which calls isEmpty on them, so they
            // must be non-null. Each field falls back to its own default when formatting returns
            // null, and the else branch below uses a separate set of defaults for when no AM entry
            // exists.
            view.updateTvInSAM(formatTime(amList.get(0).startTime) != null ? formatTime(amList.get(0).startTime) : "07:00");
            view.updateTvNbAM(formatTime(amList.get(0).endTime) != null ? formatTime(amList.get(0).endTime) : "12:00");
            // Only the AM entry's weekType drives the weekday selection. It replaces weekMap
            // before the label is built.
            applyWeekString(amList.get(0).weekType);

            // Joins the selected day labels with "、" in weekTexts order. For example, if only
            // indices 1 and 2 are 1, the label is weekTexts[1] + "、" + weekTexts[2].
            String weekString = "";
            for (int i = 0; i < weekMap.size(); i++) {
                if (weekMap.get(weekTexts[i]) == 1) {
                    if (weekString != "") {
                        weekString += "、" + weekTexts[i];
                    } else {
                        weekString += weekTexts[i];
                    }
                }
            }

            //判断是否有未选中的日期
            boolean none = false;
            // If no day has value 0, the view shows the hint20 string instead of listing all seven
            // days. An empty weekMap also takes that path, because none stays false.
            for (int i = 0; i < weekMap.size(); i++) {
                if (weekMap.get(weekTexts[i]) == 0) {
                    none = true;
                }
            }
            if (!none) {
                view.updateTvToSWeek(context.getString(R.string.new_localert_tv_hint20));
            } else {
                view.updateTvToSWeek(weekString);
            }
        } else {
            view.updateTvInSAM("07:00");
            view.updateTvNbAM("11:30");
        }

        //上学  下午时间段
        if (pmList != null && pmList.size() > 0) {
            // The PM start and end use the same per-field fallback as the AM entry.
            view.updateTvInSPM(formatTime(pmList.get(0).startTime) != null ? formatTime(pmList.get(0).startTime) : "14:00");
            view.updateTvOutSPM(formatTime(pmList.get(0).endTime) != null ? formatTime(pmList.get(0).endTime) : "17:00");
        } else {
            view.updateTvInSPM("13:00");
            view.updateTvOutSPM("17:00");
        }

        //在家  下午时间段
        if (homeList != null && homeList.size() > 0) {
            // Only the home entry's endTime is shown.
            view.updateTvInHPM(formatTime(homeList.get(0).endTime) != null ? formatTime(homeList.get(0).endTime) : "19:00");
        } else {
            view.updateTvInHPM("19:00");
        }

        //中午休息
        if (noonBreakList != null && noonBreakList.size() > 0) {
            // The switch state comes from the SDK's hasEachDayEnabled for this wearer, not from
            // the noon entry's own fields. With no noon entry, nbOn defaults to 1 and the button
            // shows as on.
            nbOnFromServer = LoveSdk.getLoveSdk().hasEachDayEnabled(wearer.imei);
            if (nbOnFromServer) {
                this.nbOn = 1;
                view.updateBtnNBOn(R.drawable.check_button_positive);
            } else {
                this.nbOn = 0;
                view.updateBtnNBOn(R.drawable.check_button_negative);
            }

        } else {
            this.nbOn = 1;
            view.updateBtnNBOn(R.drawable.check_button_positive);
        }

        //是否已有定位闹钟，判断是否已生成闹钟
        if (amList != null && pmList != null && homeList != null && noonBreakList != null && amList.size() > 0 && pmList.size() > 0 && homeList.size() > 0 && noonBreakList.size() > 0) {
            // All four entries must exist for submits to treat the alarms as already generated. If
            // even one is missing, loaded stays as it was and the next submit sends a set packet
            // without ids.
            loaded = true;
        }
    }

    /**
     * A null string leaves weekMap unchanged. Otherwise each character must be a single digit, or
     * parseInt throws, and the string may be no longer than weekTexts. For example, "1000001"
     * marks only the first and last labels. A shorter string gives a smaller map, and the later
     * loops bound themselves by its size.
     */
    private void applyWeekString(String weekData) {
        if (weekData == null) {
            return;
        }

        // A new map is assigned rather than the existing one being edited, so any map earlier
        // passed in through setWeekMap or to the dialog is left as it was.
        weekMap = new HashMap<>();
        weekMap.clear();
        int i = 0;
        while (i < weekData.length()) {
            weekMap.put(weekTexts[i], Integer.parseInt(weekData.substring(i, i + 1)));
            i++;
        }
    }

    /**
     * Prefixes today's date so that computeTimeRange can parse a full timestamp. For example,
     * "08:30" becomes "<today>-08-30-00" in yyyy-MM-dd-HH-mm-ss form.
     */
    public String[] getTimeRange(String time, boolean after) {
        long date = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = simpleDateFormat.format(date);

        String compTime = dateTime + "-" + time.replace(":", "-") + "-00";
        return computeTimeRange(compTime, after);
    }

    /**
     * Keeps the caller's map by reference, so later edits to it change what gets submitted. It
     * then rebuilds the week label exactly as updateViews does, including the hint20 string when
     * every day is selected.
     */
    public void setWeekMap(Map<String, Integer> weekMap) {
        this.weekMap = weekMap;
        String weekString = "";
        for (int i = 0; i < weekMap.size(); i++) {
            if (this.weekMap.get(weekTexts[i]) == 1) {
                if (weekString != "") {
                    weekString += "、" + weekTexts[i];
                } else {
                    weekString += weekTexts[i];
                }
            }
        }

        //判断是否有未选中的日期
        boolean none = false;
        for (int i = 0; i < weekMap.size(); i++) {
            if (this.weekMap.get(weekTexts[i]) == 0) {
                none = true;
            }
        }
        if (!none) {
            view.updateTvToSWeek(context.getString(R.string.new_localert_tv_hint20));
        } else {
            view.updateTvToSWeek(weekString);
        }
    }

    /**
     * 返回是否开启了午休功能
     */
    public int getNbOn() {
        // Returns 1 or 0 after any toggles, the server-derived value, or a forced 0 from
        // submitSetWithNoon.
        return nbOn;
    }

    /**
     * @param timeValue (1230)
     * @return 12：30
     */
    public String formatTime(String timeValue) {
        // timeValue must not be null. Colons are stripped, the result is parsed as HHmm and
        // reformatted as HH:mm, so "12:30" and "1230" both give "12:30", and "0745" gives "07:45".
        // An empty or unparseable value gives null. SimpleDateFormat is lenient by default, so
        // "2500" rolls over to "01:00" rather than failing.
        if (timeValue.isEmpty()) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("HHmm");
        DateFormat targetFormat = new SimpleDateFormat("HH:mm");
        try {
            String timeStr = null;
            if (timeValue.contains(":")) {
                timeValue = timeValue.replace(":", "");
                timeStr = timeValue.toString();
            } else {
                timeStr = timeValue.toString();
            }
            Date date = format.parse(timeStr.trim());
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return String.valueOf(targetFormat.format(calendar.getTime()));
    }

    public Wearer getWearer() {
        // Null until loadData has run.
        return wearer;
    }

    public void loadData() {
        // The support check below tolerates a null wearer, but the list queries further down read
        // wearer.imei, so a current wearer must exist before this is called.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();

        if (wearer != null && FunUtils.isAppSupportHsNoon(wearer.imei)) {
            supportNoon = true;
            view.notifySupportNoon(true);
        } else {
            supportNoon = false;
            view.notifySupportNoon(false);
        }

        weekMap = new HashMap<>();
        weekMap.clear();

        // The loop below uses a fixed count of 7, so week_text must supply at least seven labels.
        // Indices 1 to 5 start selected and 0 and 6 do not, which gives "0111110".
        weekTexts = this.context.getResources().getStringArray(R.array.week_text);
        for (int i = 0; i < 7; i++) {
            //第2至第6项默认选中
            if (i != 0 && i < 6) {
                weekMap.put(weekTexts[i], 1);
            } else {
                //首尾两项默认不选中
                weekMap.put(weekTexts[i], 0);
            }
        }

        String weekString = "";
        for (int i = 0; i < weekMap.size(); i++) {
            if (this.weekMap.get(weekTexts[i]) == 1) {
                if (weekString != "") {
                    weekString += "、" + weekTexts[i];
                } else {
                    weekString += weekTexts[i];
                }
            }
        }
        // Shows the default label first. updateViews replaces it with the stored selection when an
        // AM entry exists.
        view.updateTvToSWeek(weekString);

        //获取所有闹钟对象
        amList = new ArrayList<>();
        amList.clear();
        amList = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 1);

        pmList = new ArrayList<>();
        pmList.clear();
        pmList = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 2);

        homeList = new ArrayList<>();
        homeList.clear();
        homeList = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 3);

        noonBreakList = new ArrayList<>();
        noonBreakList.clear();
        noonBreakList = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 4);

        //更新界面
        updateViews();
    }

    /**
     * 是否支持午休
     */
    public boolean isSupportNoon() {
        return supportNoon;
    }

    public void release() {
        // After this the receiver gets no more broadcasts, and context and view are null, so no
        // other method may be called on this instance.
        context.unregisterReceiver(statusReceiver);
        context = null;
        view = null;
    }

    public void toggleNbOn() {
        // Only flips between 1 and 0 and updates the button image to match. Any other value is
        // left unchanged.
        if (nbOn == 1) {
            nbOn = 0;
            view.updateBtnNBOn(R.drawable.check_button_negative);
        } else if (nbOn == 0) {
            nbOn = 1;
            view.updateBtnNBOn(R.drawable.check_button_positive);
        }
    }

    public void setSuppressInit(boolean suppressInit) {
        // Takes effect only on the next successful update broadcast, which also clears it.
        this.suppressInit = suppressInit;
    }

    public void showWeekDialog() {
        // Hands over the live weekMap. A new selection is expected to come back through
        // setWeekMap.
        view.notifyShowMyDialog(weekMap);
    }

    public void submitSet(String time_sam, String time_nb_am, String time_spm, String time_nb_pm, String time_hpm, String time_hp_out) {
        //判断网络状态
        if (!SocketUtils.hasNetwork(context)) {
            // With no network the method returns before validating anything or building any
            // records.
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        // The fields are checked in a fixed order and only the first failure is shown. In
        // server-alarm mode a null time_nb_am or time_spm passes, because the null test applies
        // only when the alarm is not server-driven. An empty string fails in both modes.
        if (time_sam == null || time_sam == "" || time_sam.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint7));//上学早上时间为空
            return;
        } else if ((!FunUtils.isAlarmByServer(wearer.imei) && time_nb_am == null) || time_nb_am == "" || (time_nb_am != null && time_nb_am.length() <= 0)) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint8));//上学午休时间、定位不足时间段午饭时间为空
            return;
        } else if ((!FunUtils.isAlarmByServer(wearer.imei) && time_spm == null) || time_spm == "" || (time_spm != null && time_spm.length() <= 0)) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint9));//上学进校时间与定位不足时间段午饭时间、下午开始时间为空
            return;
        } else if (time_nb_pm == null || time_nb_pm == "" || time_nb_pm.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint10));//上学出校时间或定位不足时间段下午地点时间为空
            return;
        } else if (time_hpm == null || time_hpm == "" || time_hpm.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint11));//在家监控时间段时间为空
            return;
        }

        pendingList = new ArrayList<>();
        pendingList.clear();

        // An existing set carries each entry's current id and uses the noon entry's enabled value
        // for all four records. A new set uses 1 for enabled and has no ids.
        if (loaded) {//如果已有生成的闹钟
            // If loaded is true but any list is empty, no records are built and the final check
            // below sends nothing and shows no dialog.
            if (amList != null && pmList != null && homeList != null && noonBreakList != null && amList.size() > 0 && pmList.size() > 0 && homeList.size() > 0 && noonBreakList.size() > 0) {
                // In server-alarm mode the AM record spans time_sam to time_nb_pm, and the PM and
                // noon records both use time_nb_pm for both times, so time_nb_am and time_spm are
                // not sent.
                if (FunUtils.isAlarmByServer(wearer.imei)) {
                    NewLocalertTimeData amTime = new NewLocalertTimeData(amList.get(0).id, "inschoolam", wearer.imei, wearer.id, 1, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_sam, time_nb_pm);
                    NewLocalertTimeData amTime2 = new NewLocalertTimeData(pmList.get(0).id, "inschoolpm", wearer.imei, wearer.id, 2, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_nb_pm, time_nb_pm);
                    NewLocalertTimeData amTime3 = new NewLocalertTimeData(homeList.get(0).id, "inhome", wearer.imei, wearer.id, 3, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_nb_pm, time_hpm);
                    NewLocalertTimeData amTime4 = new NewLocalertTimeData(noonBreakList.get(0).id, "noonbreak", wearer.imei, wearer.id, 4, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_nb_pm, time_nb_pm);
                    pendingList.add(amTime);
                    pendingList.add(amTime2);
                    pendingList.add(amTime3);
                    pendingList.add(amTime4);
                } else {
                    // Non-server split, traced with sam 0730, nb_am 1130, spm 1300, nb_pm 1700 and
                    // hpm 1900: AM gets 0730 and 1130, PM gets 1300 and 1700, home gets 1700 and
                    // 1900, and noon gets 1130 and 1300.
                    NewLocalertTimeData amTime = new NewLocalertTimeData(amList.get(0).id, "inschoolam", wearer.imei, wearer.id, 1, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_sam, time_nb_am);
                    NewLocalertTimeData amTime2 = new NewLocalertTimeData(pmList.get(0).id, "inschoolpm", wearer.imei, wearer.id, 2, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_spm, time_nb_pm);
                    NewLocalertTimeData amTime3 = new NewLocalertTimeData(homeList.get(0).id, "inhome", wearer.imei, wearer.id, 3, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_nb_pm, time_hpm);
                    NewLocalertTimeData amTime4 = new NewLocalertTimeData(noonBreakList.get(0).id, "noonbreak", wearer.imei, wearer.id, 4, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_nb_am, time_spm);
                    pendingList.add(amTime);
                    pendingList.add(amTime2);
                    pendingList.add(amTime3);
                    pendingList.add(amTime4);
                }
            }
        } else {
            // These are the same time layouts as the loaded branch, without ids and with enabled
            // fixed at 1.
            if (FunUtils.isAlarmByServer(wearer.imei)) {
                NewLocalertTimeData amTime = new NewLocalertTimeData("inschoolam", wearer.imei, wearer.id, 1, 1, nbOn, mapToWeekString(weekMap), time_sam, time_nb_pm);
                NewLocalertTimeData amTime2 = new NewLocalertTimeData("inschoolpm", wearer.imei, wearer.id, 2, 1, nbOn, mapToWeekString(weekMap), time_nb_pm, time_nb_pm);
                NewLocalertTimeData amTime3 = new NewLocalertTimeData("inhome", wearer.imei, wearer.id, 3, 1, nbOn, mapToWeekString(weekMap), time_nb_pm, time_hpm);
                NewLocalertTimeData amTime4 = new NewLocalertTimeData("noonbreak", wearer.imei, wearer.id, 4, 1, nbOn, mapToWeekString(weekMap), time_nb_pm, time_nb_pm);
                pendingList.add(amTime);
                pendingList.add(amTime2);
                pendingList.add(amTime3);
                pendingList.add(amTime4);
            } else {
                NewLocalertTimeData amTime = new NewLocalertTimeData("inschoolam", wearer.imei, wearer.id, 1, 1, nbOn, mapToWeekString(weekMap), time_sam, time_nb_am);
                NewLocalertTimeData amTime2 = new NewLocalertTimeData("inschoolpm", wearer.imei, wearer.id, 2, 1, nbOn, mapToWeekString(weekMap), time_spm, time_nb_pm);
                NewLocalertTimeData amTime3 = new NewLocalertTimeData("inhome", wearer.imei, wearer.id, 3, 1, nbOn, mapToWeekString(weekMap), time_nb_pm, time_hpm);
                NewLocalertTimeData amTime4 = new NewLocalertTimeData("noonbreak", wearer.imei, wearer.id, 4, 1, nbOn, mapToWeekString(weekMap), time_nb_am, time_spm);
                pendingList.add(amTime);
                pendingList.add(amTime2);
                pendingList.add(amTime3);
                pendingList.add(amTime4);
            }
        }

        // The waiting dialog stays up until statusReceiver gets a failure status or the follow-up
        // query result. loaded picks the update packet over the set packet.
        if (pendingList != null && pendingList.size() > 0) {
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            if (loaded) {
                SocketManager.addNewLocAlertTimeUpdatePkg(pendingList);
            } else {
                SocketManager.addNewLocAlertTimeSetPkg(pendingList);
            }
        }
    }

    /**
     * <p>提交定位闹钟，非服务器闹钟时午休开关固定为关闭</p>
     */
    public void submitSetNoEnable(String time_sam, String time_nb_am, String time_spm, String time_nb_pm, String time_hpm, String time_hp_out)
    {
        //判断网络状态
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        // Validation and the server-alarm branches match submitSet. The non-server branches
        // differ: they send 0 in place of nbOn, and for a new set they blank the AM end, the PM
        // start and both noon times.
        if (time_sam == null || time_sam == "" || time_sam.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint7));//上学早上时间为空
            return;
        } else if ((!FunUtils.isAlarmByServer(wearer.imei) && time_nb_am == null) || time_nb_am == "" || (time_nb_am != null && time_nb_am.length() <= 0)) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint8));//上学午休时间、定位不足时间段午饭时间为空
            return;
        } else if ((!FunUtils.isAlarmByServer(wearer.imei) && time_spm == null) || time_spm == "" || (time_spm != null && time_spm.length() <= 0)) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint9));//上学进校时间与定位不足时间段午饭时间、下午开始时间为空
            return;
        } else if (time_nb_pm == null || time_nb_pm == "" || time_nb_pm.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint10));//上学出校时间或定位不足时间段下午地点时间为空
            return;
        } else if (time_hpm == null || time_hpm == "" || time_hpm.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint11));//在家监控时间段时间为空
            return;
        }

        pendingList = new ArrayList<>();
        pendingList.clear();

        if (loaded) {//如果已有生成的闹钟
            if (amList != null && pmList != null && homeList != null && noonBreakList != null && amList.size() > 0 && pmList.size() > 0 && homeList.size() > 0 && noonBreakList.size() > 0) {
                if (FunUtils.isAlarmByServer(wearer.imei)) {
                    NewLocalertTimeData amTime = new NewLocalertTimeData(amList.get(0).id, "inschoolam", wearer.imei, wearer.id, 1, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_sam, time_nb_pm);
                    NewLocalertTimeData amTime2 = new NewLocalertTimeData(pmList.get(0).id, "inschoolpm", wearer.imei, wearer.id, 2, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_nb_pm, time_nb_pm);
                    NewLocalertTimeData amTime3 = new NewLocalertTimeData(homeList.get(0).id, "inhome", wearer.imei, wearer.id, 3, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_nb_pm, time_hpm);
                    NewLocalertTimeData amTime4 = new NewLocalertTimeData(noonBreakList.get(0).id, "noonbreak", wearer.imei, wearer.id, 4, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_nb_pm, time_nb_pm);
                    pendingList.add(amTime);
                    pendingList.add(amTime2);
                    pendingList.add(amTime3);
                    pendingList.add(amTime4);
                } else {
                    // The nbOn field is ignored here and 0 is sent for every record, while the
                    // times match the non-server layout of submitSet.
                    NewLocalertTimeData amTime = new NewLocalertTimeData(amList.get(0).id, "inschoolam", wearer.imei, wearer.id, 1, noonBreakList.get(0).enabled, 0, mapToWeekString(weekMap), time_sam, time_nb_am);
                    NewLocalertTimeData amTime2 = new NewLocalertTimeData(pmList.get(0).id, "inschoolpm", wearer.imei, wearer.id, 2, noonBreakList.get(0).enabled, 0, mapToWeekString(weekMap), time_spm, time_nb_pm);
                    NewLocalertTimeData amTime3 = new NewLocalertTimeData(homeList.get(0).id, "inhome", wearer.imei, wearer.id, 3, noonBreakList.get(0).enabled, 0, mapToWeekString(weekMap), time_nb_pm, time_hpm);
                    NewLocalertTimeData amTime4 = new NewLocalertTimeData(noonBreakList.get(0).id, "noonbreak", wearer.imei, wearer.id, 4, noonBreakList.get(0).enabled, 0, mapToWeekString(weekMap), time_nb_am, time_spm);
                    pendingList.add(amTime);
                    pendingList.add(amTime2);
                    pendingList.add(amTime3);
                    pendingList.add(amTime4);
                }
            }
        } else {
            // Server-alarm records for a new set still carry the current nbOn.
            if (FunUtils.isAlarmByServer(wearer.imei)) {
                NewLocalertTimeData amTime = new NewLocalertTimeData("inschoolam", wearer.imei, wearer.id, 1, 1, nbOn, mapToWeekString(weekMap), time_sam, time_nb_pm);
                NewLocalertTimeData amTime2 = new NewLocalertTimeData("inschoolpm", wearer.imei, wearer.id, 2, 1, nbOn, mapToWeekString(weekMap), time_nb_pm, time_nb_pm);
                NewLocalertTimeData amTime3 = new NewLocalertTimeData("inhome", wearer.imei, wearer.id, 3, 1, nbOn, mapToWeekString(weekMap), time_nb_pm, time_hpm);
                NewLocalertTimeData amTime4 = new NewLocalertTimeData("noonbreak", wearer.imei, wearer.id, 4, 1, nbOn, mapToWeekString(weekMap), time_nb_pm, time_nb_pm);
                pendingList.add(amTime);
                pendingList.add(amTime2);
                pendingList.add(amTime3);
                pendingList.add(amTime4);
            } else {
                // For a new non-server set only time_sam, time_nb_pm and time_hpm are sent. The AM
                // end, the PM start and both noon times go as empty strings.
                NewLocalertTimeData amTime = new NewLocalertTimeData("inschoolam", wearer.imei, wearer.id, 1, 1, 0, mapToWeekString(weekMap), time_sam, "");
                NewLocalertTimeData amTime2 = new NewLocalertTimeData("inschoolpm", wearer.imei, wearer.id, 2, 1, 0, mapToWeekString(weekMap), "", time_nb_pm);
                NewLocalertTimeData amTime3 = new NewLocalertTimeData("inhome", wearer.imei, wearer.id, 3, 1, 0, mapToWeekString(weekMap), time_nb_pm, time_hpm);
                NewLocalertTimeData amTime4 = new NewLocalertTimeData("noonbreak", wearer.imei, wearer.id, 4, 1, 0, mapToWeekString(weekMap), "", "");
                pendingList.add(amTime);
                pendingList.add(amTime2);
                pendingList.add(amTime3);
                pendingList.add(amTime4);
            }
        }

        if (pendingList != null && pendingList.size() > 0) {
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            if (loaded) {
                SocketManager.addNewLocAlertTimeUpdatePkg(pendingList);
            } else {
                SocketManager.addNewLocAlertTimeSetPkg(pendingList);
            }
        }
    }

    /**
     * Differs from submitSet in two ways. Noon support decides whether time_nb_am and time_spm are
     * validated or replaced, and the home record uses time_hpm for both of its times.
     */
    public void submitSetWithNoon(String time_sam, String time_nb_am, String time_spm, String time_nb_pm, String time_hpm, String time_hp_out) {
        //判断网络状态
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        if (time_sam == null || time_sam == "" || time_sam.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint7));//上学早上时间为空
            return;
        }
        // With noon support, the checks are the same as in submitSet, so in server-alarm mode a
        // null value passes here too.
        if (supportNoon) {
            if ((!FunUtils.isAlarmByServer(wearer.imei) && time_nb_am == null) || time_nb_am == "" || (time_nb_am != null && time_nb_am.length() <= 0)) {
                view.notifyToast(context.getString(R.string.new_localert_tv_hint8));//上学午休时间、定位不足时间段午饭时间为空
                return;
            }
            if ((!FunUtils.isAlarmByServer(wearer.imei) && time_spm == null) || time_spm == "" || (time_spm != null && time_spm.length() <= 0)) {
                view.notifyToast(context.getString(R.string.new_localert_tv_hint9));//上学进校时间与定位不足时间段午饭时间、下午开始时间为空
                return;
            }
        } else {
            // Without noon support, the caller's values are replaced by fixed 1130 and 1300. The
            // shared nbOn field is also set to 0 and stays 0 for later submits and getNbOn, while
            // the button image is not updated.
            time_nb_am = "1130";
            nbOn = 0;
            if (FunUtils.isAlarmByServer(wearer.imei) && time_nb_am == "") {
                view.notifyToast(context.getString(R.string.new_localert_tv_hint8));//上学午休时间、定位不足时间段午饭时间为空
                return;
            } else {
                time_nb_am = "1130";
            }

            time_spm = "1300";
            if (FunUtils.isAlarmByServer(wearer.imei) && time_spm == "") {
                view.notifyToast(context.getString(R.string.new_localert_tv_hint9));//上学进校时间与定位不足时间段午饭时间、下午开始时间为空
                return;
            } else {
                time_spm = "1300";
            }
        }
        // These two checks apply in both noon modes.
        if (time_nb_pm == null || time_nb_pm == "" || time_nb_pm.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint10));//上学出校时间或定位不足时间段下午地点时间为空
            return;
        }
        if (time_hpm == null || time_hpm == "" || time_hpm.length() <= 0) {
            view.notifyToast(context.getString(R.string.new_localert_tv_hint11));//在家监控时间段时间为空
            return;
        }

        pendingList = new ArrayList<>();
        pendingList.clear();

        if (loaded) {//如果已有生成的闹钟
            if (amList != null && pmList != null && homeList != null && noonBreakList != null && amList.size() > 0 && pmList.size() > 0 && homeList.size() > 0 && noonBreakList.size() > 0) {
                // The two branches build identical records.
                if (!FunUtils.isAlarmByServer(wearer.imei) && supportNoon) {
                    NewLocalertTimeData amTime = new NewLocalertTimeData(amList.get(0).id, "inschoolam", wearer.imei, wearer.id, 1, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_sam, time_nb_am);
                    NewLocalertTimeData amTime2 = new NewLocalertTimeData(pmList.get(0).id, "inschoolpm", wearer.imei, wearer.id, 2, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_spm, time_nb_pm);
                    NewLocalertTimeData amTime3 = new NewLocalertTimeData(homeList.get(0).id, "inhome", wearer.imei, wearer.id, 3, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_hpm, time_hpm);
                    NewLocalertTimeData amTime4 = new NewLocalertTimeData(noonBreakList.get(0).id, "noonbreak", wearer.imei, wearer.id, 4, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_nb_am, time_spm);
                    pendingList.add(amTime);
                    pendingList.add(amTime2);
                    pendingList.add(amTime3);
                    pendingList.add(amTime4);
                } else {
                    NewLocalertTimeData amTime = new NewLocalertTimeData(amList.get(0).id, "inschoolam", wearer.imei, wearer.id, 1, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_sam, time_nb_am);
                    NewLocalertTimeData amTime2 = new NewLocalertTimeData(pmList.get(0).id, "inschoolpm", wearer.imei, wearer.id, 2, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_spm, time_nb_pm);
                    NewLocalertTimeData amTime3 = new NewLocalertTimeData(homeList.get(0).id, "inhome", wearer.imei, wearer.id, 3, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_hpm, time_hpm);
                    NewLocalertTimeData amTime4 = new NewLocalertTimeData(noonBreakList.get(0).id, "noonbreak", wearer.imei, wearer.id, 4, noonBreakList.get(0).enabled, nbOn, mapToWeekString(weekMap), time_nb_am, time_spm);
                    pendingList.add(amTime);
                    pendingList.add(amTime2);
                    pendingList.add(amTime3);
                    pendingList.add(amTime4);
                }
            }
        } else {
            // As in the loaded case, both branches produce the same records, here without ids and
            // with enabled fixed at 1.
            if (!FunUtils.isAlarmByServer(wearer.imei) && supportNoon) {
                NewLocalertTimeData amTime = new NewLocalertTimeData("inschoolam", wearer.imei, wearer.id, 1, 1, nbOn, mapToWeekString(weekMap), time_sam, time_nb_am);
                NewLocalertTimeData amTime2 = new NewLocalertTimeData("inschoolpm", wearer.imei, wearer.id, 2, 1, nbOn, mapToWeekString(weekMap), time_spm, time_nb_pm);
                NewLocalertTimeData amTime3 = new NewLocalertTimeData("inhome", wearer.imei, wearer.id, 3, 1, nbOn, mapToWeekString(weekMap), time_hpm, time_hpm);
                NewLocalertTimeData amTime4 = new NewLocalertTimeData("noonbreak", wearer.imei, wearer.id, 4, 1, nbOn, mapToWeekString(weekMap), time_nb_am, time_spm);
                pendingList.add(amTime);
                pendingList.add(amTime2);
                pendingList.add(amTime3);
                pendingList.add(amTime4);
            } else {
                NewLocalertTimeData amTime = new NewLocalertTimeData("inschoolam", wearer.imei, wearer.id, 1, 1, nbOn, mapToWeekString(weekMap), time_sam, time_nb_am);
                NewLocalertTimeData amTime2 = new NewLocalertTimeData("inschoolpm", wearer.imei, wearer.id, 2, 1, nbOn, mapToWeekString(weekMap), time_spm, time_nb_pm);
                NewLocalertTimeData amTime3 = new NewLocalertTimeData("inhome", wearer.imei, wearer.id, 3, 1, nbOn, mapToWeekString(weekMap), time_hpm, time_hpm);
                NewLocalertTimeData amTime4 = new NewLocalertTimeData("noonbreak", wearer.imei, wearer.id, 4, 1, nbOn, mapToWeekString(weekMap), time_nb_am, time_spm);
                pendingList.add(amTime);
                pendingList.add(amTime2);
                pendingList.add(amTime3);
                pendingList.add(amTime4);
            }
        }

        // The dispatch is the same as in the other submit methods: update packet when loaded, set
        // packet otherwise.
        if (pendingList != null && pendingList.size() > 0) {
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            if (loaded) {
                SocketManager.addNewLocAlertTimeUpdatePkg(pendingList);
            } else {
                SocketManager.addNewLocAlertTimeSetPkg(pendingList);
            }
        }
    }

    /**
     * Handles the replies to packets queued by the submit methods and by itself. Success on a set
     * or update queues a query, and only the query result closes the dialog and, on status "0",
     * sends the view back.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the broadcast's own context parameter, which shadows the field. A missing
            // wearer is passed on as an empty imei.
            String action = intent.getAction();
            if ("com.teldalia.kt.newlocalerttimeset".equals(action)) {
                String status = intent.getStringExtra("status");
                // Status is compared as the string "0", so a missing or any other value takes the
                // failure path, which just closes the dialog.
                if ("0".equals(status)) {
                    //清理上学、离家、在家提醒类型
                    LocAleartUtil.clearLogType(context, wearer != null ? wearer.imei : "");

                    //清理所有定位闹钟开关记录
                    LocAleartUtil.initLocationStatus(context, wearer != null ? wearer.imei : "");

                    //查询所有的生成的定位闹钟
                    SocketManager.addNewLocAlertQueryPkg();

                } else {
                    // On failure nothing is cleared and no query is queued.
                    view.notifyDismissDialog();
                }
            } else if ("com.teldalia.kt.newlocalerttimeupdate".equals(action)) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {

                    //要清除的话，重新查询不用清，修改的时候才会是全新开始
                    if (!suppressInit) {
                        //将开关记录清除，下次查询的时候更新即可
                        LocAleartUtil.initLocationStatus(context, wearer != null ? wearer.imei : "");
                    }

                    // Cleared on every successful update, whether or not it suppressed the reset
                    // above.
                    suppressInit = false;

                    //查询所有的生成的定位闹钟
                    SocketManager.addNewLocAlertQueryPkg();
                } else {
                    view.notifyDismissDialog();
                }

            } else if ("com.teldalia.kt.newlocalertquery".equals(action)) {
                // The query result always closes the dialog, and only status "0" tells the view to
                // go back.
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyToBack();
                }
            }

            // Runs after any of the three actions, so a non-empty msg extra is shown even on
            // success.
            String errorMsg = intent.getStringExtra("msg");
            if (errorMsg != null && !errorMsg.isEmpty()) {
                view.notifyToast(errorMsg);
            }
        }
    };

    /**
     * Expects yyyy-MM-dd-HH-mm-ss, with colons turned into dashes first. A parse failure leaves
     * time_long at 0, so the epoch instant is what gets formatted.
     */
    public String[] computeTimeRange(String time, boolean after) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        SimpleDateFormat format_day = new SimpleDateFormat("HH:mm", Locale.CHINA);

        time = time.replace(":", "-");
        long time_long = 0;
        long time_other = 0;
        try {
            time_long = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The width is 15 minutes when isTrackerNotSupport2G is true for the wearer and 30 minutes
        // otherwise. With no wearer the range has zero width.
        if (wearer != null) {
            if (FunUtils.isTrackerNotSupport2G(wearer.imei)) {
                if (!after) {
                    // When after is false the window reaches forward from the given time, and when
                    // it is true it reaches backward.
                    time_other = time_long + (15 * 60 * 1000);
                } else {
                    time_other = time_long - (15 * 60 * 1000);
                }
            } else {
                if (!after) {
                    time_other = time_long + (30 * 60 * 1000);
                } else {
                    time_other = time_long - (30 * 60 * 1000);
                }
            }
        } else {
            time_other = time_long;
        }

        // In both modes index 0 holds the later time and index 1 the earlier one. For example, at
        // 08:00 with 30 minutes, after=false gives {"08:30","08:00"} and after=true gives
        // {"08:00","07:30"}. Only HH:mm is kept, so 23:50 plus 15 minutes shows as "00:05".
        String[] times = new String[2];
        if (after) {
            times[0] = format_day.format(new Date(time_long));
            times[1] = format_day.format(new Date(time_other));
        } else {
            times[0] = format_day.format(new Date(time_other));
            times[1] = format_day.format(new Date(time_long));
        }
        return times;
    }
}
