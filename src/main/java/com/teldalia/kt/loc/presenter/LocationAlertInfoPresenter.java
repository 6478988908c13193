/*
 * Presenter for a home and school location-alert screen. The constructor registers a broadcast
 * receiver, and destroy unregisters it, so the two must be paired. refreshData loads the current
 * wearer and its LocationAlert, sets the wearer and locationAlert fields, pushes formatted times
 * and the switch state to the view, and then loads today's attendance logs. Later broadcasts,
 * toggles and queries read those fields, so refreshData should run first. toggleLocAlert and
 * sendAttendanceQuery queue socket packets describing both the home and school alerts.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocationAlert;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.notice;
import com.teldalia.kt.loc.inf.ILocationAlertInfoView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.LocationAlertUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class LocationAlertInfoPresenter {
    private Context context;
    private ILocationAlertInfoView view;
    private LocationAlert locationAlert;
    private Wearer wearer;
    /**
     * Stays 0 within this class and is passed as the last argument of each notice built in
     * sendLocAlertUpdate.
     */
    private int alertType = 0;
    private String currentDate;
    /**
     * The current wearer's log entries, each a "time;type" string.
     */
    private List<String> filteredLogs = new ArrayList<String>();
    /**
     * The entries from filteredLogs whose type mentions an arrival at school or home.
     */
    private List<String> arrivalLogs = new ArrayList<String>();
    /**
     * Maps keyed by IMEI, replaced on each loadArrivalLogs call by the list LocationAlertUtil
     * returns.
     */
    private List<Map<String, String>> logTypeInfoList = new ArrayList<Map<String, String>>();

    /**
     * Handles the three actions from registerReceivers: reload logs, refresh after an alert get,
     * or query after an alert update.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.localertupdateloc")) {
                loadArrivalLogs();
            } else if (action.equals("com.teldalia.kt.localertget")) {
                // The dialog shown by sendLocAlertUpdate is dismissed here.
                view.notifyDismissDialog();
                refreshData();
                // The cxwz command is queued only when LoveAroundService.isActivityPager is set
                // and an IMEI is known.
                if (LoveAroundService.isActivityPager && wearer != null && wearer.imei != null) {
                    SocketManager.addCMDSendPkg("cxwz",
                            wearer.imei, "kt*cxwz*" + wearer.imei
                                    + "*");
                }
            } else if (action.equals("com.teldalia.kt.localertupdate")) {
                // Uses wearer.id without a null test, so it relies on refreshData having set
                // wearer.
                SocketManager.addLocAlertQueryPkg(wearer.id);
                view.notifyToast(context
                        .getString(R.string.localert_updateingok));
            }
        }
    };

    public LocationAlertInfoPresenter(Context context,
            ILocationAlertInfoView view) {
        this.context = context;
        this.view = view;
        // Registration happens on construction; destroy must unregister it.
        registerReceivers();
    }

    private void loadArrivalLogs() {
        // Empties the previous list object before the field is pointed at the freshly fetched
        // list.
        logTypeInfoList.clear();
        logTypeInfoList = LocationAlertUtil.getLogTypeInfo(context,
                wearer.id);
        if (logTypeInfoList != null && logTypeInfoList.size() > 0) {
            // 考勤日志，格式为“时间;日志类型”
            filteredLogs.clear();
            for (int i = 0; i < logTypeInfoList.size(); ++i) {
                // Keeps only the values stored under the current wearer's IMEI.
                if (logTypeInfoList.get(i).containsKey(wearer.imei)) {
                    filteredLogs.add(logTypeInfoList.get(i).get(wearer.imei));
                }
            }
            arrivalLogs.clear();
            if (filteredLogs != null && filteredLogs.size() > 0) {
                updateViewsForLogs(filteredLogs);
                // 从到达日志中只取到达时间数据
                arrivalLogs.clear();
                if (filteredLogs != null && filteredLogs.size() > 0) {
                    for (int i = 0; i < filteredLogs.size(); i++) {
                        // contains matches substrings, so a LOG_ARRIVED_SCHOOL_LATE entry is
                        // caught by this first test. Every branch adds the same entry, so each log
                        // containing LOG_ARRIVED_SCHOOL or LOG_ARRIVED_HOME is added once, while
                        // "0830;LOG_ON_WAY_SCHOOL" is skipped.
                        if (filteredLogs.get(i).contains("LOG_ARRIVED_SCHOOL")) { // 到达学校时间
                            arrivalLogs.add(filteredLogs.get(i));
                        } else if (filteredLogs.get(i).contains("LOG_ARRIVED_SCHOOL_LATE")) { // 到达学校迟到时间
                            arrivalLogs.add(filteredLogs.get(i));
                        } else if (filteredLogs.get(i).contains("LOG_ARRIVED_HOME_LATE")) { // 到达家迟到时间
                            arrivalLogs.add(filteredLogs.get(i));
                        } else if (filteredLogs.get(i).contains("LOG_ARRIVED_HOME")) { // 到达家时间
                            arrivalLogs.add(filteredLogs.get(i));
                        }
                    }
                }
            }
            if (arrivalLogs != null && arrivalLogs.size() > 0) {
                // Only the first arrival entry's time is checked; if LocationAlertUtil.checkTime
                // rejects it, the adapter is left unchanged.
                String timeDemo = arrivalLogs.get(0).split(";")[0];
                boolean ru = LocationAlertUtil.checkTime(timeDemo);
                if (ru == false) {
                    return;
                }
                view.changeLocAlertAdapterInfo(arrivalLogs);
            } else {
                // Logs exist but none is an arrival, so the adapter is refreshed without new data.
                view.updateLocAlertAdapter();
            }
        } else {
            // No logs for this wearer: the view gets status 1 and an empty list.
            arrivalLogs.clear();
            view.updateAllView(1);
            view.changeLocAlertAdapterInfo(arrivalLogs);

        }
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.localertupdateloc");
        filter.addAction("com.teldalia.kt.localertget");
        filter.addAction("com.teldalia.kt.localertupdate");
        context.registerReceiver(updateReceiver, filter);
    }

    private boolean isNoticeEnabledToday() {
        String noticeTrigger = locationAlert.noticeTrigger;
        if (TextUtils.isEmpty(noticeTrigger)) {
            return false;
        }
        Calendar calendar = Calendar.getInstance(); // 当前日期
        // Calendar numbers Sunday 1 to Saturday 7, so this gives 0 for Sunday through 6 for
        // Saturday.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String status = "";
        // noticeTrigger is read Monday first. Wednesday gives 4-1=3 and reads charAt(2); Sunday
        // reads charAt(6), so the string needs at least 7 characters or charAt throws.
        if (dayOfWeek == 0) {
            status += noticeTrigger.charAt(6);
        } else {
            status += noticeTrigger.charAt(dayOfWeek - 1);
        }
        // The result is true only when today's flag is "1" and locationAlert.switcher is 1.
        if (status.equals("1")) {
            if (locationAlert.switcher == 1) {
                return true;
            }
        }
        return false;
    }

    private void sendLocAlertUpdate(boolean isChecked) {
        // The home notice passes inHomeTime for both of its time arguments, while the school
        // notice passes separate in and out times.
        notice noticeHome = new notice(isChecked, locationAlert.noticeTrigger,
                locationAlert.inHomeTime, locationAlert.inHomeTime, alertType);
        // 家
        LocationAlertData homeData = new LocationAlertData(
                locationAlert.jxtxID1, wearer.getWearerId(), context
                        .getString(R.string.localert_home),
                locationAlert.homeAddresss,
                1, locationAlert.homeLat,
                locationAlert.homeLon, noticeHome);
        notice noticeSchool = new notice(isChecked,
                locationAlert.noticeTrigger, locationAlert.inSchoolTime,
                locationAlert.outSchoolTime, alertType);
        // 学校
        LocationAlertData schoolData = new LocationAlertData(
                locationAlert.jxtxID2, wearer.getWearerId(), context
                        .getString(R.string.localert_school),
                locationAlert.schoolAddress,
                2, locationAlert.schoolLat,
                locationAlert.schoolLon, noticeSchool);

        // The list sent always holds two entries in a fixed order: home, with type 1 and jxtxID1,
        // then school, with type 2 and jxtxID2.
        List<LocationAlertData> resultList = new ArrayList<LocationAlertData>();
        resultList.clear();
        resultList.add(homeData);
        resultList.add(schoolData);
        // The dialog is shown before the packet is queued.
        view.notifyShowDialog(context.getString(R.string.localert_updateing));
        SocketManager.addLocAlertUpdatePkg(resultList);
    }

    // 判断日志状态,第0为时间,第1位状态
    private void updateViewsForLogs(List<String> logList) {
        String timeDemo = logList.get(0).split(";")[0];
        boolean ru = LocationAlertUtil.checkTime(timeDemo);
        if (ru == false) {
            return;
        }
        // Types are compared exactly here, unlike the contains tests in loadArrivalLogs. Each
        // entry triggers updateAllView, so the last entry's status is applied last; for example,
        // "0815;LOG_ARRIVED_SCHOOL" gives 4.
        for (int j = 0; j < logList.size(); ++j) {
            if (logList.get(j).split(";")[1]
                    .equals("LOG_ARRIVED_SCHOOL_LATE") || logList.get(j).split(";")[1]
                    .equals("LOG_ON_WAY_SCHOOL")) {
                view.updateAllView(2);
            } else if (logList.get(j).split(";")[1]
                    .equals("LOG_ARRIVED_HOME_LATE") || logList.get(j).split(";")[1]
                    .equals("LOG_ON_WAY_HOME")) {
                view.updateAllView(3);
            } else if (logList.get(j).split(";")[1]
                    .equals("LOG_ARRIVED_SCHOOL")) {
                view.updateAllView(4);
            } else if (logList.get(j).split(";")[1]
                    .equals("LOG_ARRIVED_HOME")) {
                view.updateAllView(5);
            } else { // 其他情况
                view.updateAllView(6);
            }
        }

    }

    public void sendAttendanceQuery() {
        // Builds "kt*wzgz*kq*<imei>*" from the wearer set by refreshData.
        String cmd = "kt*wzgz*kq*" + wearer.imei
                + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ,
                wearer.imei, cmd);
        // 请求位置闹钟更新
        sendLocAlertUpdate(true);
    }

    /**
     * Type 0 turns "0730" into "07:30" from characters 0 to 4. Type 1 uses characters 6 to 10, so
     * "2401150745" gives "07:45". Any other type returns time unchanged, and a string too short
     * for the range makes substring throw.
     */
    public String formatTime(String time, int type) {
        if (time == null) {
            return null;
        }
        if (type == 0) {
            return time.substring(0, 2) + ":" + time.substring(2, 4);
        } else if (type == 1) {
            return time.substring(6, 8) + ":" + time.substring(8, 10);
        }
        return time;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void refreshData() {
        wearer = LoveSdk.getLoveSdk().currentWearer;
        Calendar calendar = Calendar.getInstance(); // 当前日期
        // The "E" day name follows the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd E");
        currentDate = format.format(calendar.getTime());
        view.updateTvToday(currentDate);
        if (wearer == null || wearer.imei == null) {
            // A null locationAlert makes toggleLocAlert show the set-hint toast instead of
            // toggling.
            locationAlert = null;
            return;
        }
        locationAlert = LoveSdk.getLoveSdk().getLocationAlert(
                wearer.imei);
        if (locationAlert != null) {
            String inSchTime = formatTime(locationAlert.inSchoolTime, 0);
            String outSchTime = formatTime(locationAlert.outSchoolTime, 0);
            String inHomeTime = formatTime(locationAlert.inHomeTime, 0);
            view.updateTvInScl(inSchTime);
            view.updateTvOutScl(outSchTime);
            view.updateTvInHome(inHomeTime);
            view.updateTvHintVisible(true);
            // 位置闹钟开关
            if (LoveSdk.getLoveSdk().getSwitcher(wearer.imei) == 1) {
                view.updateLocAlertOn(R.drawable.btn_switch_on);
            } else if (LoveSdk.getLoveSdk().getSwitcher(wearer.imei) == 0) {
                view.updateLocAlertOn(R.drawable.btn_switch_off);
            }
            // 日志状态初始化
            // 清空日志状态
            String deleteTime = currentDate.replace("-", "").substring(2,
                    8);
            LocationAlertUtil
                    .clearLogType(context, wearer.imei, deleteTime);
            loadArrivalLogs();
        }

    }

    public void toggleLocAlert() {
        if (locationAlert != null) {
            // The drawable changes before any reply arrives, based on the stored switcher rather
            // than the view's state.
            if (LoveSdk.getLoveSdk().getSwitcher(wearer.imei) == 1) {
                view.updateLocAlertOn(R.drawable.btn_switch_off);
                sendLocAlertUpdate(false);
            } else if (LoveSdk.getLoveSdk().getSwitcher(wearer.imei) == 0) {
                // This reads the locSwh parameter through LoveSdk's currentWearer, not through the
                // wearer field.
                boolean OpenLocateNotification = LoveSdk.getLoveSdk().trackerData
                        .getWearerParaStatus(LoveSdk.getLoveSdk().currentWearer.imei,
                                "locSwh");
                if (!OpenLocateNotification) {
                    // When locSwh is off, a dialog is shown and the switch stays off, with no
                    // packet sent.
                    view.notifyShowMyDialog();
                } else {
                    view.updateLocAlertOn(R.drawable.btn_switch_on);
                    sendLocAlertUpdate(true);
                }
            }
        } else {
            view.notifyToast(context.getString(R.string.localert_sethint));
        }
    }

    public void destroy() {
        // Must be called once per presenter; afterwards context and view are null, so any method
        // that uses them fails.
        context.unregisterReceiver(updateReceiver);
        context = null;
        view = null;
    }
}
