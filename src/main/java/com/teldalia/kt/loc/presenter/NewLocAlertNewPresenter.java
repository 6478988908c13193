/*
 * Drives the screen for one wearer's fine-grained anti-loss alert. It pulls home and school
 * addresses and four kinds of time slot from LoveSdk, shows them through INewLocAlertView, and
 * switches the whole alert on or off by queueing a time-update package with SocketManager. The
 * constructor registers a broadcast receiver that release() must undo. Socket replies come back as
 * broadcasts: a successful time update calls requestQuery, and the query reply reloads the lists
 * and redraws the view. loadWearer or checkNoonSupport sets the wearer field that most methods
 * read, so one of them has to run before the rest.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewLocAlertView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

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

import org.apache.commons.lang3.StringUtils;

/**
 * 功能:精细版防丢
 */

public class NewLocAlertNewPresenter {
    private Context context;
    private INewLocAlertView view;
    /**
     * Maps each weekday label from R.array.week_text to 1 (day enabled) or 0. parseWeekType
     * replaces the map object, so a caller holding the old reference does not see later values.
     */
    public Map<String, Integer> weekFlags = new HashMap<>();
    private String[] weekTexts;
    /**
     * Whether the alert counts as on. It is refreshed from LoveSdk.hasAnyEnabledTime in
     * refreshAlertView and toggleAlert, and loadLogs reads it to decide whether to show the latest
     * log entry.
     */
    private boolean alertOn;
    /**
     * Set only by refreshAlertView. showNullDialog uses it to choose between toggling the alert
     * and explaining what is missing, so it stays false until the first refresh.
     */
    private boolean dataComplete = false;
    private boolean loaded = false;
    private Wearer wearer;
    /**
     * Log lines are expected in the form "<stamp>&+<info>", and info is in turn split on "--".
     * logCodes holds a matching list whose last element becomes the title.
     */
    private List<String> logList = new ArrayList<>();
    private List<String> logCodes = new ArrayList<>();
    /**
     * The SDK returns these per wearer imei, by type: time types 1 to 4 are AM school, PM school,
     * in-home and noon break, and address types 1 and 2 are home and school. Only the first
     * element of each list is ever shown or sent.
     */
    private List<NewLocalertTimeData> noonBreakTimes = new ArrayList<>();
    private List<NewLocalertTimeData> inHomeTimes = new ArrayList<>();
    private List<NewLocalertData> homeAddresses = new ArrayList<>();
    private List<NewLocalertData> schoolAddresses = new ArrayList<>();
    private List<NewLocalertTimeData> amSchoolTimes = new ArrayList<>();
    private List<NewLocalertTimeData> pmSchoolTimes = new ArrayList<>();
    public static final int GO_SETTIME = 11, GO_SETHOME = 12, GO_SETSCHOOL = 13;

    /**
     * The receiver is registered here, before any wearer is loaded, so the broadcast handlers
     * check wearer for null or go through wearerIntent, which falls back to the current wearer.
     */
    public NewLocAlertNewPresenter(Context context, INewLocAlertView view) {
        this.context = context;
        this.view = view;

        registerReceiver();

        weekTexts = context.getResources().getStringArray(R.array.week_text);
        weekFlags = new HashMap<>();
        weekFlags.clear();

        // Default week pattern: indexes 1 to 5 get 1 and indexes 0 and 6 get 0. The string array
        // must hold at least seven labels.
        for (int i = 0; i < 7; i ++) {
            if (i != 0 && i < 6) {
                weekFlags.put(weekTexts[i], 1);
            }else {
                weekFlags.put(weekTexts[i], 0);
            }
        }
    }

    /**
     * Redraws the whole alert panel from the six lists, then reloads the log line. It dereferences
     * wearer.imei directly, so callers must ensure a wearer is loaded.
     */
    private void refreshAlertView() {
        // showUnComplete is exactly the negation of showAllComplete, so exactly one of the two
        // branches below runs.
        boolean  showUnComplete = homeAddresses != null && schoolAddresses != null && amSchoolTimes != null && pmSchoolTimes != null && inHomeTimes != null && noonBreakTimes != null &&
                                  homeAddresses.size() > 0 && schoolAddresses.size() > 0 && amSchoolTimes.size() > 0 && pmSchoolTimes.size() > 0 && inHomeTimes.size() > 0 && noonBreakTimes.size() > 0 ? false : true;
        boolean showAllComplete = homeAddresses != null && schoolAddresses != null && amSchoolTimes != null && pmSchoolTimes != null && noonBreakTimes != null && inHomeTimes != null &&
                                   homeAddresses.size() > 0 && schoolAddresses.size() > 0 && amSchoolTimes.size() > 0 && pmSchoolTimes.size() > 0 && inHomeTimes.size() > 0 && noonBreakTimes.size() > 0 ? true : false;
        if (showUnComplete) {
            view.updateTvLocAlertState(1);
            dataComplete = false;
            // When the data is incomplete, any enabled time on the server is switched off.
            // disableAlert clears alertOn, so the button here ends in state 2.
            alertOn = LoveSdk.getLoveSdk().hasAnyEnabledTime(wearer.imei);
            if (alertOn) {
                disableAlert();
            }

            if (alertOn) {
                view.updateBtnOnAlertUI(1);
            } else {
                view.updateBtnOnAlertUI(2);
            }
        } else if (showAllComplete) {
            // State codes for a complete set: 2 and 1 mean the alert is running, and 3 and 3 mean
            // it is configured but off.
            dataComplete = true;
            alertOn = LoveSdk.getLoveSdk().hasAnyEnabledTime(wearer.imei);

            if (alertOn) {
                view.updateTvLocAlertState(2);
                view.updateBtnOnAlertUI(1);
            } else {
                view.updateTvLocAlertState(3);
                view.updateBtnOnAlertUI(3);
            }
        }

        if (amSchoolTimes != null && amSchoolTimes.size() > 0) {//上午上学时间
            // formatTime returns null for blank or unparseable times, and "--:--" is shown in
            // their place.
            view.updateInSchoolAM(formatTime(amSchoolTimes.get(0).startTime) != null ? formatTime(amSchoolTimes.get(0).startTime): "--:--",
                    formatTime(amSchoolTimes.get(0).endTime) != null ? formatTime(amSchoolTimes.get(0).endTime) : "--:--");

            // A null weekType leaves weekFlags as it was, which is the constructor's default
            // pattern or the last parsed one.
            parseWeekType(amSchoolTimes.get(0).weekType);

            // Joins the enabled day labels with "、". The first match still sees the initial
            // literal, so only later labels get a separator; for example "0111110" lists labels 1
            // through 5.
            String tweekTextDis = "";
            for (int i = 0; i < weekFlags.size(); i ++) {
                if (weekFlags.get(weekTexts[i]) == 1) {
                    if (tweekTextDis != "") {
                        tweekTextDis +="、"+ weekTexts[i];
                    } else {
                        tweekTextDis += weekTexts[i];
                    }
                }
            }

            // Despite its name, this flag becomes true as soon as any day is 0. Only a fully
            // enabled week, such as "1111111", shows the hint20 text instead of a day list.
            boolean isWeekAllDisabled = false;

            for (int i = 0; i < weekFlags.size(); i ++) {
                if (weekFlags.get(weekTexts[i]) == 0){
                    isWeekAllDisabled = true;
                }
            }

            if (isWeekAllDisabled == false) {
                view.updateToSchoolWeek(context.getResources().getString(R.string.new_localert_time_week_toschool) + "：" + context.getResources().getString(R.string.new_localert_tv_hint20));
            } else {
                view.updateToSchoolWeek(context.getResources().getString(R.string.new_localert_time_week_toschool) + "：" + tweekTextDis);
            }
        } else {
            view.updateInSchoolAM("--:--", "--:--");
        }

        if (pmSchoolTimes != null && pmSchoolTimes.size() > 0) {//下午上学时间
            view.updateInSchoolPM(formatTime(pmSchoolTimes.get(0).startTime) != null ? formatTime(pmSchoolTimes.get(0).startTime): "--:--",
                    formatTime(pmSchoolTimes.get(0).endTime) != null ? formatTime(pmSchoolTimes.get(0).endTime) : "--:--");
        } else {
            view.updateInSchoolPM("--:--", "--:--");
        }

        if (inHomeTimes != null && inHomeTimes.size() > 0) {//回家时间
            // The in-home row shows only the slot's end time.
            view.updateTvInHomePM(formatTime(inHomeTimes.get(0).endTime) != null ? formatTime(inHomeTimes.get(0).endTime): "--:--");
        } else {
            view.updateTvInHomePM("--:--");
        }

        if (homeAddresses != null && homeAddresses.size() > 0) {//家地址
            view.updateTvHomeAddress(homeAddresses.get(0).address != null ? homeAddresses.get(0).address : "");
        } else {
            view.updateTvHomeAddress("");
        }

        if (schoolAddresses != null && schoolAddresses.size() > 0) {//学校地址
            // A school entry with a null address shows "-", while an empty list shows "".
            view.updateTvSchoolAddress(schoolAddresses.get(0).address != null ? schoolAddresses.get(0).address : "-");
        } else {
            view.updateTvSchoolAddress("");
        }

        loadLogs();
    }

    /**
     * 关闭精细版防丢
     */
    private void disableAlert() {
        // sendTimeUpdate sends only when all six lists are non-empty. Called from the incomplete
        // branch of refreshAlertView, this therefore changes only the local flag.
        alertOn = false;
        sendTimeUpdate(false);
    }

    /**
     * 更新头信息
     */
    private void updateHeader() {
        // A null wearer would throw here; the empty catch absorbs that and leaves head null. The
        // gender read below still needs a wearer, which loadWearer guarantees by returning early.
        Bitmap head = null;
        try {
            head = LoveSdk.mHeadImgMap.get(wearer.id);
        } catch (Exception e) {
        }

        if (wearer != null) {
            // The name, photo and gender all come from wearer.
            view.updateUserName(wearer.getWearerName());
        } else {
            view.updateUserName(context.getString(R.string.tracker_text));
        }

        if (head != null) {
            view.updatePhotoObject(head);
        } else {
            // Gender 0 picks the girl placeholder, and any other value picks the boy placeholder.
            if (wearer.gender == 0) {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
                view.updatePhotoObject(bmp);
            } else {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_boy);
                view.updatePhotoObject(bmp);
            }
        }
    }

    /**
     * 更新防丢标记
     */
    private void updateEmptyFlag() {
        // Sets LoveSdk's shared workingFlag to true only when home, school, AM, PM and in-home
        // data are all absent; noon-break times are not considered.
        boolean isEmpty = false;
        LoveSdk loveSdk = LoveSdk.getLoveSdk();
        if ((homeAddresses == null || homeAddresses.size() == 0) && (schoolAddresses == null || schoolAddresses.size() == 0) && (amSchoolTimes == null || amSchoolTimes.size() == 0) && (pmSchoolTimes == null || pmSchoolTimes.size() == 0) && (inHomeTimes == null || inHomeTimes.size() == 0)) {
            isEmpty = true;
        }

        loveSdk.workingFlag = isEmpty;
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // These five actions are the ones the receiver dispatches on. Registration is tied to this
        // presenter's context and must be balanced by release().
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.newlocalertquery");
        intentFilter.addAction("com.teldalia.kt.newlocalerttimeupdate");
        intentFilter.addAction("com.teldalia.kt.localertupdateloc");
        intentFilter.addAction("com.teldalia.kt.newlocalertlogpush");
        intentFilter.addAction("com.teldalia.kt.newlocalertlogquery");

        this.context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 打开关闭精细防丢
     */
    private void toggleAlert() {
        // The decision uses the SDK's current state rather than the alertOn field. Turning on is
        // deferred to a dialog when the wearer parameter "locSwh" is not set, and in that case
        // nothing is sent.
        if(LoveSdk.getLoveSdk().hasAnyEnabledTime(wearer.imei)) {
            view.notifyIsOpen(false);
            alertOn = false;
            sendTimeUpdate(alertOn);
            MobclickAgent.onEvent(context, "GBJX");
        } else {
            MobclickAgent.onEvent(context, "KQJX");
            view.notifyIsOpen(true);
            if(!LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "locSwh")) {
                view.notifyShowMyDialog();
            } else {
                alertOn = true;
                sendTimeUpdate(alertOn);
            }
        }

    }

    /**
     * 解析周期字符串
     * @param dateStr
     */
    private void parseWeekType(String dateStr) {
        // Each character must be a single digit, and the character at position i is stored under
        // weekTexts[i]. A non-digit throws NumberFormatException, and more characters than labels
        // runs past the array.
        if (dateStr == null) {
            return;
        }

        weekFlags = new HashMap<String, Integer>();
        weekFlags.clear();

        for (int i = 0; i < dateStr.length(); i ++) {
            int val = Integer.parseInt(dateStr.substring(i, i + 1));

            weekFlags.put(weekTexts[i], val);
        }
    }

    /**
     * 发送更新报文
     * @param enable
     */
    private void sendTimeUpdate(boolean enable) {
        // The address lists must be non-empty for a send, even though only the four time slots go
        // into the package.
        if (homeAddresses != null && schoolAddresses != null && amSchoolTimes != null && pmSchoolTimes != null && inHomeTimes != null && noonBreakTimes != null &&
            homeAddresses.size() > 0 && schoolAddresses.size() > 0 && amSchoolTimes.size() > 0 && pmSchoolTimes.size() > 0 && inHomeTimes.size() > 0 && noonBreakTimes.size() > 0) {
            List<NewLocalertTimeData> result = new ArrayList<>();
            result.clear();

            if (amSchoolTimes != null && pmSchoolTimes != null && inHomeTimes != null && noonBreakTimes != null &&
                amSchoolTimes.size() > 0 && pmSchoolTimes.size() > 0 && inHomeTimes.size() > 0 && noonBreakTimes.size() > 0) {

                // Each record copies the first slot of its list and overrides the tag, type number
                // (1 to 4) and shared enable flag. The per-slot eachEnabled and weekType are kept
                // as stored.
                NewLocalertTimeData newLocalertTimeData1 = new NewLocalertTimeData(amSchoolTimes.get(0).id, "inschoolam", wearer.imei, wearer.id, 1, enable ? 1 : 0, amSchoolTimes.get(0).eachEnabled, amSchoolTimes.get(0).weekType, amSchoolTimes.get(0).startTime, amSchoolTimes.get(0).endTime);
                NewLocalertTimeData newLocalertTimeData2 = new NewLocalertTimeData(pmSchoolTimes.get(0).id, "inschoolpm", wearer.imei, wearer.id, 2, enable ? 1 : 0, pmSchoolTimes.get(0).eachEnabled, pmSchoolTimes.get(0).weekType, pmSchoolTimes.get(0).startTime, pmSchoolTimes.get(0).endTime);
                NewLocalertTimeData newLocalertTimeData3 = new NewLocalertTimeData(inHomeTimes.get(0).id, "inhome", wearer.imei, wearer.id, 3, enable ? 1 : 0, inHomeTimes.get(0).eachEnabled, inHomeTimes.get(0).weekType, inHomeTimes.get(0).startTime, inHomeTimes.get(0).endTime);
                NewLocalertTimeData newLocalertTimeData4 = new NewLocalertTimeData(noonBreakTimes.get(0).id, "noonbreak", wearer.imei, wearer.id, 4, enable ? 1 : 0, noonBreakTimes.get(0).eachEnabled, noonBreakTimes.get(0).weekType, noonBreakTimes.get(0).startTime, noonBreakTimes.get(0).endTime);

                result.add(newLocalertTimeData1);
                result.add(newLocalertTimeData2);
                result.add(newLocalertTimeData3);
                result.add(newLocalertTimeData4);
            } else {
                view.notifyToast(context.getString(R.string.new_localert_tv_hint4));
            }

            if (result.size() > 0) {
                // The waiting dialog stays up through the round trip: a "newlocalerttimeupdate"
                // broadcast with status "0" triggers requestQuery, and the "newlocalertquery"
                // broadcast that follows dismisses it. A failed update dismisses it
                // directly.
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
                SocketManager.addNewLocAlertTimeUpdatePkg(result);
            }
        }
    }

    /**
     * Returns null when no wearer is loaded, which makes loadWearer fall back to LoveSdk's current
     * wearer.
     */
    private Intent wearerIntent() {
        if (wearer == null || wearer.imei == null) {
            return null;
        }
        return new Intent().putExtra("imei", wearer.imei);
    }

    /**
     * Unlike toggleAlert, this skips the "locSwh" check and sends immediately. The send still
     * happens only if all six lists are non-empty.
     */
    public void enableAlert() {
        alertOn = true;
        sendTimeUpdate(alertOn);
    }

    /**
     * 计算开始截止时间
     * @param time
     * @param have_pre_alert
     * @return
     */
    public String[] getTimeRange(String time, boolean have_pre_alert){
        // Builds "<today's yyyy-MM-dd>-HH-mm-00" from an "HH:mm" input; for example "07:30"
        // becomes today's date followed by "-07-30-00". This is the form computeTimeRange parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date());

        return computeTimeRange(date + "-"+ time.replace(":", "-") + "-00", have_pre_alert);
    }

    /**
     * Normalises a stored time by removing colons and re-rendering "HHmm" as "HH:mm", so "0730"
     * and "07:30" both give "07:30". Blank input or a parse failure returns null.
     */
    public String formatTime(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return null;
        }

        Calendar c = Calendar.getInstance();
        DateFormat formatSource = new SimpleDateFormat("HHmm");
        DateFormat formatTarget = new SimpleDateFormat("HH:mm");

        String time = timeStr;
        if (timeStr.contains(":")) {
            time = timeStr.replace(":", "");
        }

        String returnVal = null;
        try {
            Date d = formatSource.parse(time.toString().trim());
            c.setTime(d);
            returnVal = String.valueOf(formatTarget.format(c.getTime()));
        } catch (ParseException e) {
        }

        return returnVal;
    }

    /**
     * 接收广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // After the action-specific handling, any non-empty "msg" extra is shown as a toast for
        // every action.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if(action.equals("com.teldalia.kt.newlocalertquery")) {
                if ("0".equals(intent.getStringExtra("status"))) {
                    if (wearer == null) {
                        return;
                    }

                    try{
                        // Each list is reassigned in turn. If one SDK call throws, the catch keeps
                        // the earlier lists already reloaded and the later ones from before, so
                        // the lists can mix old and new data.
                        homeAddresses = new ArrayList<NewLocalertData>();
                        homeAddresses.clear();
                        homeAddresses = LoveSdk.getLoveSdk().getNewLocalertsByType(wearer.imei, 1);
                        schoolAddresses = new ArrayList<NewLocalertData>();
                        schoolAddresses.clear();
                        schoolAddresses = LoveSdk.getLoveSdk().getNewLocalertsByType(wearer.imei, 2);
                        amSchoolTimes = new ArrayList<NewLocalertTimeData>();
                        amSchoolTimes.clear();
                        amSchoolTimes = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 1);
                        pmSchoolTimes = new ArrayList<NewLocalertTimeData>();
                        pmSchoolTimes.clear();
                        pmSchoolTimes = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 2);
                        inHomeTimes = new ArrayList<NewLocalertTimeData>();
                        inHomeTimes.clear();
                        inHomeTimes = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 3);
                        noonBreakTimes = new ArrayList<NewLocalertTimeData>();
                        noonBreakTimes.clear();
                        noonBreakTimes = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 4);
                    } catch (Exception e) {

                    }
                }

                // Runs whatever the status is once a wearer is loaded; on a non-zero status it
                // redraws with the lists already held.
                if (wearer != null) {
                    refreshAlertView();
                }
                view.notifyDismissDialog();
            } else if (action.equals("com.teldalia.kt.newlocalerttimeupdate")) {
                if("0".equals(intent.getStringExtra("status"))){//更新成功，发送查询请求
                    // The waiting dialog stays up here; the query reply that follows dismisses it.
                    requestQuery();
                } else {
                    view.notifyDismissDialog();
                }
            } else if (action.equals("com.teldalia.kt.localertupdateloc")) {
                // loadWearer already reaches loadLogs through refreshAlertView when a wearer is
                // found. The explicit call also clears or refreshes the logs when none is found.
                loadWearer(wearerIntent());
                loadLogs();
            } else if ("com.teldalia.kt.newlocalertlogpush".equals(action)) {
                MobclickAgent.onEvent(context, "JXXX");
                String imei = intent.getStringExtra("imei");
                // Pushes for other wearers are ignored, though the analytics event is still
                // counted.
                if (!TextUtils.isEmpty(imei) && wearer != null && imei.equals(wearer.imei)) {
                    loadWearer(wearerIntent());
                    loadLogs();
                }
            } else if ("com.teldalia.kt.newlocalertlogquery".equals(action)) {
                loadWearer(wearerIntent());
                loadLogs();
            }

            String msg = intent.getStringExtra("msg");
            if (!TextUtils.isEmpty(msg)) {
                view.notifyToast(msg);
            }
        }
    };

    /**
     * Picks the wearer from the intent's "imei" extra, or else the current wearer. With no wearer
     * or imei it returns early and keeps the previous lists. Otherwise it reloads the lists,
     * redraws, and updates the SDK's workingFlag, in that order.
     */
    public void loadWearer(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("imei")) {
            wearer = LoveSdk.getLoveSdk().getWearerByImei(intent.getStringExtra("imei"));
        } else {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }

        if (wearer == null || wearer.imei == null) {
            return;
        }

        updateHeader();

        homeAddresses = new ArrayList<NewLocalertData>();
        homeAddresses.clear();
        // The addresses come from getType1Alerts and getType2Alerts here, while the query
        // broadcast uses getNewLocalertsByType with types 1 and 2.
        homeAddresses = LoveSdk.getLoveSdk().getType1Alerts(wearer.imei);
        schoolAddresses = new ArrayList<NewLocalertData>();
        schoolAddresses.clear();
        schoolAddresses = LoveSdk.getLoveSdk().getType2Alerts(wearer.imei);
        amSchoolTimes = new ArrayList<NewLocalertTimeData>();
        amSchoolTimes.clear();
        amSchoolTimes = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 1);
        pmSchoolTimes = new ArrayList<NewLocalertTimeData>();
        pmSchoolTimes.clear();
        pmSchoolTimes = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 2);
        inHomeTimes = new ArrayList<NewLocalertTimeData>();
        inHomeTimes.clear();
        inHomeTimes = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 3);
        noonBreakTimes = new ArrayList<NewLocalertTimeData>();
        noonBreakTimes.clear();
        noonBreakTimes = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 4);

        refreshAlertView();
        updateEmptyFlag();
    }

    /**
     * Nothing is shown unless alertOn is set and at least one log line exists. Only the last line
     * is displayed, and only when its stamp's first six characters match those of
     * Utils.getCurrentTime().
     */
    public void loadLogs() {
        logList = new ArrayList<>();
        logList.clear();
        logCodes = new ArrayList<>();
        logCodes.clear();

        if (wearer != null) {
            logList = LoveSdk.getLoveSdk().buildAlertLogLinesAlt(context, wearer.imei);
            logCodes = LoveSdk.getLoveSdk().getAlertCodes(context, wearer.imei);
        }

        if (alertOn && logList != null && logList.size() > 0) {
            String lastdate = null;

            // A stamp longer than 12 characters loses its first two; for a 14-character stamp,
            // characters 2 to 13 remain. Either way, the first six characters left are compared
            // with the current time.
            if (StringUtils.substringBefore(logList.get(logList.size() - 1), "&+").length() > 12) {
                lastdate = StringUtils.substringBefore(logList.get(logList.size() - 1), "&+").substring(2, StringUtils.substringBefore(logList.get(logList.size() - 1), "&+").length());
            } else {
                lastdate = StringUtils.substringBefore(logList.get(logList.size() - 1), "&+");
            }

            String lastDate = lastdate.toString().trim().substring(0, 6);
            String currentDate = Utils.getCurrentTime().substring(0, 6);
            String lastInfo = StringUtils.substringAfter(logList.get(logList.size() - 1), "&+");
            String lastFirst = StringUtils.substringAfter(logList.get(0), "&+");

            // The first line must also carry info after "&+". Info "A--B" is shown as "B  A".
            if (lastDate.equals(currentDate) && !TextUtils.isEmpty(lastInfo)  && !TextUtils.isEmpty(lastFirst)) {
                String[] lastes = StringUtils.substringAfter(logList.get(logList.size() - 1), "&+").split("--");

                if (lastes != null && lastes.length > 1) {
                    view.updateLogItem(lastes[1] + "  " + lastes[0]);
                }

                if (logCodes != null && logCodes.size() > 0) {
                    view.updateLogCodeTitle(logCodes.get(logCodes.size() - 1));
                }
            }
        }
    }

    /**
     * Queues an alert query and a log query. Their replies come back as the "newlocalertquery" and
     * "newlocalertlogquery" broadcasts handled by the receiver.
     */
    public void requestQuery() {
        if (wearer == null || wearer.imei == null) {
            return;
        }

        SocketManager.addNewLocAlertQueryPkg();
        SocketManager.addNewLocAlertLogQueryPkg(wearer.imei);
    }

    private boolean noonEnabled = false;
    /**
     * Reads the type-4 slots fresh from LoveSdk rather than from noonBreakTimes. Devices for which
     * FunUtils.isAlarmByServer is true always get mode false.
     */
    public void refreshMode(){
        if (wearer != null) {
            //自动行为提醒终端不支持该功能
            if (FunUtils.isAlarmByServer(wearer.imei)) {
                view.notifyChangeMode(false);
                return;
            }

            List<NewLocalertTimeData> list = new ArrayList<>();
            list.clear();
            list = LoveSdk.getLoveSdk().getLocalertTimesByType(wearer.imei, 4);

            if (list != null && list.size() > 0) {
                noonEnabled = false;
                for (int i = 0; i < list.size(); i ++) {
                    // True when any type-4 entry has eachEnabled set to 1. A non-empty list with
                    // none enabled sets noonEnabled to false.
                    if (list.get(i).eachEnabled == 1) {
                        noonEnabled = true;
                    }
                }
            } else {
                noonEnabled = false;
            }

            view.notifyChangeMode(noonEnabled);
        }
    }

    private boolean supportNoon = false;
    /**
     * Selects the wearer the same way loadWearer does but loads no lists. With no wearer or imei,
     * the view is not notified at all.
     */
    public void checkNoonSupport(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("imei")) {
            wearer = LoveSdk.getLoveSdk().getWearerByImei(intent.getStringExtra("imei"));
        } else {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }

        if (wearer != null && wearer.imei != null) {
            if (FunUtils.isAppSupportHsNoon(wearer.imei)) {
                supportNoon = true;
                view.notifySupportNoon(true);
            } else {
                supportNoon = false;
                view.notifySupportNoon(false);
            }
        }
    }

    /**
     * With complete data this acts as the toggle. Otherwise later checks override earlier ones: a
     * missing time wins over a missing school, which wins over a missing home. For example, a
     * missing home plus missing times shows the time hint.
     */
    public void showNullDialog() {
        if (dataComplete) {
            toggleAlert();
        } else {
            String hint = "";
            if (homeAddresses == null || homeAddresses.size() == 0) {
                hint = context.getString(R.string.localert_home_address);
            } else {
                hint = "信息";
            }

            if (schoolAddresses == null || schoolAddresses.size() == 0) {
                hint = context.getString(R.string.hs_school_po);
            }

            if (amSchoolTimes == null || pmSchoolTimes == null || inHomeTimes == null || noonBreakTimes == null ||
                amSchoolTimes.size() <= 0 || pmSchoolTimes.size() <= 0 || inHomeTimes.size() <= 0 || noonBreakTimes.size() <= 0) {
                hint = context.getString(R.string.hs_null_time_hint1);
            }

            if (view != null) {
                view.notifyShowNullDialog(hint, schoolAddresses);
            }
        }
    }

    public void notifySchool() {
        // Passes the list reference itself, which may be null if the SDK returned null.
        view.notifyLocalertSchool(schoolAddresses);
    }

    /**
     * Must be called once per presenter; a second unregister of the same receiver throws. Later
     * calls that touch context or view fail because both are cleared.
     */
    public void release() {
        this.context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * 计算开始截止时间
     * @param strTime2
     * @param have_pre_alert
     * @return
     */
    public String[] computeTimeRange(String strTime2,boolean have_pre_alert){
        // The input must match "yyyy-MM-dd-HH-mm-ss", with colons accepted in place of dashes. On
        // a parse failure endtime stays 0 and the range is formatted from that instant.
        SimpleDateFormat sdfText=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        strTime2 = strTime2.replace(":", "-");
        long begintime = 0;
        long endtime = 0;
        long temptime = 0;
        String[] result = new String[2];
        SimpleDateFormat sdftime2 = new SimpleDateFormat("HH:mm",Locale.CHINA);
        try {
            temptime = sdfText.parse(strTime2).getTime();
            endtime = temptime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //不支持2G的终端偏移15分钟，其余偏移30分钟
        if(wearer!=null){
            if(FunUtils.isTrackerNotSupport2G(wearer.imei)){
                if(have_pre_alert){
                    temptime = 15 * 60* 1000;
                    begintime = endtime -  temptime;
                }else{
                    temptime = 15 * 60* 1000;
                    begintime = endtime +  temptime;
                }
            }else{
                if(have_pre_alert){
                    temptime = 30 * 60* 1000;
                    begintime = endtime -  temptime;
                }else{
                    temptime = 30 * 60* 1000;
                    begintime = endtime +  temptime;
                }
            }
        }else{
            begintime = endtime;
        }
        // With a 30-minute offset and "07:30", a pre-alert gives ["07:30", "07:00"] and no
        // pre-alert gives ["08:00", "07:30"]. With no wearer, both entries are the input time.
        if(have_pre_alert){
            result[0] = sdftime2.format(new Date(endtime));
            result[1] = sdftime2.format(new Date(begintime));
        }else{
            result[0] = sdftime2.format(new Date(begintime));
            result[1] = sdftime2.format(new Date(endtime));
        }
        return result;
    }
}
