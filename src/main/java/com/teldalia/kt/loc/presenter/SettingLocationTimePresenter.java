/*
 * Drives a location-tracking settings screen for the current wearer. loadSettings reads the cached
 * wearer parameters and the first location period from the SDK's tracker data, then pushes the
 * switch state, interval label, time range and weekday text to the view interface. User actions
 * only change in-memory state until onSaveClick or disableLocation queue socket packages. Replies
 * arrive as broadcasts, handled by the receiver registered in the constructor, which reloads from
 * tracker data or rolls back the switch. Most methods dereference wearer, which only loadSettings
 * sets, and release unregisters the receiver and nulls context and view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ISettingLocationTimeView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the location time settings screen.
 */
public class SettingLocationTimePresenter {

    // ========== Fields ==========
    private Context context;
    /**
     * Set to null by release.
     */
    private ISettingLocationTimeView view;

    /**
     * Current wearer taken in loadSettings; its imei keys every tracker-data lookup and every
     * socket package.
     */
    private Wearer wearer;
    /**
     * Period sent with week-repeat packages: the first entry of mLocPeriodMaps for the wearer, or
     * a new QuietTime(0, 1, "0700", "1900") when there is none.
     */
    private QuietTime quietTime;
    private List<WearerPara> wearerParas = new ArrayList<>();
    /**
     * Filled in loadSettings from R.array.week_text2; index j names the day for the j-th character
     * of a week string.
     */
    public String[] weekNames;

    /**
     * Selected interval in minutes, kept as a string and parsed with Integer.parseInt, so it must
     * hold digits.
     */
    private String interval = "5";
    private String savedInterval = "5";
    /**
     * These five are filled by sendSetWorkMode, and disableLocation sends whatever they hold at
     * that moment.
     */
    private String sleepStart;
    private String sleepEnd;
    private String sleepPeriod;
    private String intervalMinutes;
    private String locMode;

    /**
     * locSwitchOn follows the user's toggles, while locSwitchStored keeps the value last read from
     * tracker data so an offline reply can restore it.
     */
    private boolean locSwitchOn = false;
    private boolean locSwitchStored = false;
    private boolean sleepEnabled = false;
    /**
     * Cleared by setTimeRange when start equals end; sendSetWorkMode refuses to send while it is
     * false.
     */
    private boolean periodValid = true;
    /**
     * When true, an offline reply puts the switch back to locSwitchStored.
     */
    private boolean pendingLocChange = false;

    /**
     * Maps each weekday name to 1 (selected) or 0.
     */
    public Map<String, Integer> weekSelection = new HashMap<>();

    // ========== Broadcast Receiver ==========
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // Work-mode reply: status "0" closes the screen and re-queries the work mode with
                // the package type the tracker supports; an offline status toasts with the
                // wearer's name and, if a change is pending, restores the switch in both the view
                // and tracker data.
                if ("com.teldalia.kt.wearerworkmodeset".equals(action)) {
                    if (view != null) view.notifyDismissDialog();
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    if ("0".equals(status)) {
                        if (view != null) view.notifyToBack();
                        if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
                            SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
                        } else {
                            SocketManager.addGetTrackerWorkModePkg(wearer.imei);
                        }
                        if (TextUtils.isEmpty(msg)) msg = context.getString(R.string.setting_success);
                        if (view != null) view.notifyToast(msg);
                    } else if (Utils.isNotOnLine(status)) {
                        String info = String.format(context.getString(R.string.not_online), wearer.getWearerName());
                        view.notifyToast(info);
                        if (pendingLocChange) {
                            if (locSwitchStored) {
                                if (view != null) { view.updateBtnOnOffBackground(R.drawable.new_switch_on); view.updateSetLocTimeVisible(View.VISIBLE); view.updateLocPeriodLLVisible(View.VISIBLE); }
                                LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(wearer.imei, "locSwh", "1", -1);
                            } else {
                                if (view != null) { view.updateBtnOnOffBackground(R.drawable.new_switch_off); view.updateSetLocTimeVisible(View.GONE); view.updateLocPeriodLLVisible(View.GONE); }
                                LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(wearer.imei, "locSwh", "0", -1);
                            }
                            locSwitchOn = locSwitchStored;
                        }
                    } else if (!TextUtils.isEmpty(msg)) {
                        if (view != null) view.notifyToast(msg);
                    }
                } else if ("com.teldalia.kt.wearerparapush".equals(action)) {
                    // Pushed parameters are only reloaded when status is "0", whereas the query
                    // branch below reloads whatever the status is.
                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                        if (LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei) != null && LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).size() > 0) {
                            quietTime = LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).get(0);
                        } else {
                            quietTime = new QuietTime(0, 1, "0700", "1900");
                        }
                        // The loop does not stop at a match, so the last "locInterval" entry wins;
                        // nothing is refreshed when the parameter list is empty.
                        if (wearerParas != null && wearerParas.size() > 0) {
                            for (int i = 0; i < wearerParas.size(); i++) {
                                if (wearerParas.get(i).key.equals("locInterval")) {
                                    savedInterval = wearerParas.get(i).value;
                                    interval = savedInterval;
                                }
                            }
                            refreshLocSwitch();
                            refreshIntervalView();
                        }
                    }
                } else if ("com.teldalia.kt.wearerparaquery".equals(action)) {
                    wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                    if (LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei) != null && LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).size() > 0) {
                        quietTime = LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).get(0);
                    } else {
                        quietTime = new QuietTime(0, 1, "0700", "1900");
                    }
                    if (wearerParas != null && wearerParas.size() > 0) {
                        for (int i = 0; i < wearerParas.size(); i++) {
                            if (wearerParas.get(i).key.equals("locInterval")) {
                                savedInterval = wearerParas.get(i).value;
                                interval = savedInterval;
                            }
                        }
                        refreshLocSwitch();
                        refreshIntervalView();
                    }
                }
            } catch (Exception e) { Log.e("SettingLocationTime", "Failed to handle tracker broadcast", e); }
        }
    };

    /**
     * The receiver is registered here, so every presenter needs a matching release call.
     */
    public SettingLocationTimePresenter(Context context, ISettingLocationTimeView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void refreshLocSwitch() {
        // Sets both the live and the stored switch flag; the period row is only shown when the
        // switch is on and the tracker supports week repeat.
        boolean enabled = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "locSwh");
        locSwitchOn = enabled; locSwitchStored = enabled;
        if (enabled) { view.updateBtnOnOffBackground(R.drawable.new_switch_on); view.updateSetLocTimeVisible(View.VISIBLE); if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) view.updateLocPeriodLLVisible(View.VISIBLE); else view.updateLocPeriodLLVisible(View.GONE); }
        else { view.updateBtnOnOffBackground(R.drawable.new_switch_off); view.updateSetLocTimeVisible(View.GONE); view.updateLocPeriodLLVisible(View.GONE); }
    }

    private void refreshIntervalView() {
        // A non-numeric interval throws here. Only 3, 5, 10, 20 and 30 change the label, and
        // any other value leaves it as it was.
        int minutes = Integer.parseInt(interval);
        if (minutes == 3) { view.updateJGminutes(context.getString(R.string.set_locationtime_interval1)); }
        else if (minutes == 5) { view.updateJGminutes(context.getString(R.string.set_locationtime_interval2)); }
        else if (minutes == 10) { view.updateJGminutes(context.getString(R.string.set_locationtime_interval3)); }
        else if (minutes == 20) { view.updateJGminutes(context.getString(R.string.set_locationtime_interval4)); }
        else if (minutes == 30) { view.updateJGminutes(context.getString(R.string.set_locationtime_interval5)); }
        // The first four characters are read as HHMM, so "0700" is shown as "07:00"; a shorter
        // string throws.
        if (quietTime != null) {
            if (quietTime.enabled) view.updateLocPeriodBtnOnOffBackground(R.drawable.new_switch_on);
            else view.updateLocPeriodBtnOnOffBackground(R.drawable.new_switch_off);
            String strStart = quietTime.getMuteBg().substring(0, 2) + ":" + quietTime.getMuteBg().substring(2, 4);
            String strEnd = quietTime.getMuteEd().substring(0, 2) + ":" + quietTime.getMuteEd().substring(2, 4);
            view.updateTimeStart(strStart); view.updateTimeEnd(strEnd);
            view.updateLocPeroidWeek(formatWeekText(quietTime));
        }
    }

    /**
     * Each '1' at index j adds weekNames[j], joined with "、"; "1010000" gives the first and third
     * names, and seven '1's give the all-week text instead.
     */
    private String formatWeekText(QuietTime time) {
        String weekText = "";
        if (!TextUtils.isEmpty(time.week)) {
            char[] arrFlag = time.week.toCharArray();
            if (arrFlag != null || arrFlag.length > 0) {
                int count = 0;
                for (int j = 0; j < arrFlag.length; j++) { if (arrFlag[j] == '1') { count++; if (!TextUtils.isEmpty(weekText)) weekText += "、" + weekNames[j]; else weekText += weekNames[j]; } }
                if (count == 7) weekText = context.getString(R.string.new_localert_tv_hint20);
            }
        }
        return weekText;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wearerworkmodeset");
        intentFilter.addAction("com.teldalia.kt.wearerparaquery");
        intentFilter.addAction("com.teldalia.kt.wearerparapush");
        context.registerReceiver(receiver, intentFilter);
    }

    // ========== DIALOGS ==========
    private void showWeekDialog(QuietTime quietTime) {
        // The map is cleared first; an empty week string returns without showing any dialog.
        weekSelection.clear();
        if (TextUtils.isEmpty(quietTime.week)) return;
        char[] arrFlag = quietTime.week.toCharArray();
        if (arrFlag == null || arrFlag.length < 1) return;
        for (int i = 0; i < arrFlag.length; i++) { if (arrFlag[i] == '1') weekSelection.put(weekNames[i], 1); else weekSelection.put(weekNames[i], 0); }
        view.notifyShowLocAlertDialog(weekSelection, quietTime);
    }

    private void showMyDialog(String msg) { view.notifyShowMyDialog(msg); }

    // ========== SEND ==========
    private void sendSetWorkMode() {
        // Checks run in order: network, then the time range, then a default period, then at least
        // one selected day when the switch is on.
        if (!SocketUtils.hasNetwork(context)) { view.notifyToast(context.getString(R.string.err_network)); return; }
        if (!periodValid) { view.notifyToast(context.getString(R.string.set_locatiointime_period_hint)); return; }
        if (quietTime == null) { quietTime = new QuietTime(0, 1, "0700", "1900"); }
        // The week string is parsed as a number, so "0000000" gives 0 and is rejected.
        if (locSwitchOn && (TextUtils.isEmpty(quietTime.week) || Integer.valueOf(quietTime.week) == 0)) { view.notifyToast(context.getString(R.string.set_quiettime_week_hint)); return; }
        // The default sleep period is replaced by the tracker's "sleepPeriod" value when present,
        // and it is split only when it has 8 characters: "22000700" gives start "2200" and end
        // "0700".
        sleepStart = ""; sleepEnd = ""; sleepPeriod = "00010600";
        // An interval of "0" becomes 3, and the result is multiplied by 60, so "5" is sent as
        // "300".
        int intervalTime = (Integer.parseInt(interval) == 0) ? 3 : Integer.parseInt(interval);
        intervalMinutes = intervalTime * 60 + "";
        locMode = "0";
        List<WearerPara> wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
        if (wearerParas != null && wearerParas.size() > 0) {
            for (WearerPara wear : wearerParas) {
                if (wear.key.equals("sleepPeriod")) sleepPeriod = wear.value;
                if (wear.key.equals("locMode")) locMode = wear.value;
            }
        }
        if (LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(wearer.imei, "sleepPeriod") == 1) sleepEnabled = true; else sleepEnabled = false;
        if (sleepPeriod.length() == 8) { sleepStart = sleepPeriod.substring(0, 4); sleepEnd = sleepPeriod.substring(4, 8); }
        // With the switch on, the open command goes first, then the work-mode package, and locSwh
        // is marked "1" locally before any reply; with it off, nothing is sent here and only a
        // dialog is shown.
        if (locSwitchOn) { MobclickAgent.onEvent(context, "KQLX");
            String content = "kt*wzgz*kq*" + wearer.imei + "*";
            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, wearer.imei, content);
            if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) { SocketManager.addSetWorkModeHVPkg(wearer.imei, locMode, intervalMinutes, sleepStart, sleepEnd, sleepEnabled, locSwitchOn, quietTime); }
            else { SocketManager.addSetWorkModePkg(wearer.imei, locMode, intervalMinutes, sleepStart, sleepEnd, sleepEnabled); }
            view.notifyShowDialog(context.getString(R.string.setting));
            LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(wearer.imei, "locSwh", "1", -1); }
        else { MobclickAgent.onEvent(context, "GBLX"); showMyDialog(context.getString(R.string.set_loctime_setonhint3)); }
    }

    // ========== Public API ==========

    public void setTimeRange(String start, String end) {
        // Expects "HH:MM" strings. Equal times mark the period invalid but the range is still
        // stored: "07:00" and "19:00" give "07001900".
        periodValid = true;
        String[] arrStart = start.split(":"); String[] arrEnd = end.split(":");
        if (Integer.parseInt(arrStart[0]) == Integer.parseInt(arrEnd[0]) && Integer.parseInt(arrStart[1]) == Integer.parseInt(arrEnd[1])) {
            periodValid = false; view.notifyToast(context.getString(R.string.set_locatiointime_period_hint));
        }
        if (quietTime != null) quietTime.range = start.replace(":", "") + end.replace(":", "");
    }

    public void loadSettings() {
        // Must run before the other calls, since it sets weekNames and wearer; a null wearer
        // leaves everything else unset.
        weekNames = context.getResources().getStringArray(R.array.week_text2);
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            try {
                wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                if (wearerParas != null && wearerParas.size() > 0) {
                    // The last matching "locInterval" entry wins.
                    for (int i = 0; i < wearerParas.size(); i++) { if (wearerParas.get(i).key.equals("locInterval")) { savedInterval = wearerParas.get(i).value; interval = savedInterval; } }
                }
                if (LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei) != null && LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).size() > 0) {
                    quietTime = LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).get(0);
                } else { quietTime = new QuietTime(0, 1, "0700", "1900"); }
                refreshLocSwitch();
                refreshIntervalView();
            } catch (Exception e) { Log.e("SettingLocationTime", "Failed to load location time settings", e); }
        }
    }

    public void applyWeekSelection(Map<String, Integer> weekSelection, QuietTime quietTime) {
        // Replaces the stored map. Index j runs up to the map's size and reads weekNames[j], so
        // the map needs a non-null value for each of those names; selecting days 1 and 3 of seven
        // gives "1010000".
        this.weekSelection = weekSelection;
        // i counts the selected days after the first one, so 6 means all seven days
        String week = ""; String showWeek = ""; int i = 0;
        for (int j = 0; j < weekSelection.size(); j++) {
            if (weekSelection.get(weekNames[j]) == 1) { week += "1"; if (showWeek != "") { i++; showWeek += "、" + weekNames[j]; } else showWeek += weekNames[j]; }
            else week += "0";
        }
        quietTime.week = week;
        if (i == 6) showWeek = context.getString(R.string.new_localert_tv_hint20);
        view.updateLocPeroidWeek(showWeek);
    }

    public void disableLocation() {
        // Sends the close command, then a work-mode package built from the fields sendSetWorkMode
        // last filled, and marks locSwh "0" locally before any reply.
        String content = "kt*wzgz*gb*" + wearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_GB, wearer.imei, content);
        if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) { SocketManager.addSetWorkModeHVPkg(wearer.imei, locMode, intervalMinutes, sleepStart, sleepEnd, sleepEnabled, locSwitchOn, quietTime); }
        else { SocketManager.addSetWorkModePkg(wearer.imei, locMode, intervalMinutes, sleepStart, sleepEnd, sleepEnabled); }
        view.notifyShowDialog(context.getString(R.string.setting)); LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(wearer.imei, "locSwh", "0", -1);
    }

    public void onSaveClick() {
        sendSetWorkMode();
    }

    public void release() {
        // The receiver is unregistered before context is nulled, because unregistering needs the
        // context.
        context.unregisterReceiver(receiver); context = null; periodValid = true; sleepEnabled = false; pendingLocChange = false; view = null;
    }

    public void setPendingLocChange(boolean b) { pendingLocChange = b; }

    /**
     * The background is set from the state about to be entered, then the flag is flipped.
     */
    public void togglePeriodEnabled() { if (!quietTime.enabled) { view.updateLocPeriodBtnOnOffBackground(R.drawable.new_switch_on); } else { view.updateLocPeriodBtnOnOffBackground(R.drawable.new_switch_off); } quietTime.enabled = !quietTime.enabled; }

    /**
     * Only the view and the flag change here; nothing reaches the tracker until onSaveClick.
     */
    public void toggleLocSwitch() {
        locSwitchOn = !locSwitchOn;
        if (!locSwitchOn) { view.updateBtnOnOffBackground(R.drawable.new_switch_off); view.updateSetLocTimeVisible(View.GONE);
            if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) { view.updateLocPeriodLLVisible(View.GONE); } refreshIntervalView(); }
        else { view.updateBtnOnOffBackground(R.drawable.new_switch_on); view.updateSetLocTimeVisible(View.VISIBLE);
            if (wearer != null && FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) { view.updateLocPeriodLLVisible(View.VISIBLE); } refreshIntervalView(); }
    }

    public void showTimePicker(View view) {
        // Reads "HH:MM" from the tapped TextView; text that is not four digits after removing the
        // colon, or that fails to parse, opens the picker at 0:00.
        String time = ((TextView) view).getText().toString().trim().replace(":", "");
        int hour = 0; int minute = 0;
        try { if (!"".equals(time) && time.length() == 4) { hour = Integer.parseInt(time.substring(0, 2)); minute = Integer.parseInt(time.substring(2, 4)); } } catch (Exception e) { }
        this.view.notifyShowTimePickerDialog(view, hour, minute);
    }

    /**
     * Creates the default period when none is loaded, so the week dialog always has one to show.
     */
    public void openWeekPicker() { if (quietTime == null) { quietTime = new QuietTime(0, 1, "0700", "1900"); } showWeekDialog(quietTime); }

    /**
     * Stored as given; refreshIntervalView and sendSetWorkMode parse it later, so a non-numeric
     * value fails there.
     */
    public void setInterval(String interval) { this.interval = interval; }
}
