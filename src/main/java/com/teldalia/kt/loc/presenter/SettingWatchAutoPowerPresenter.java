/*
 * Drives the scheduled power on/off screen for the current wearer. initData queries the device and
 * builds a default week map; the user then edits times, days and the switch through the view, and
 * saveAutoPower or setAutoPower send a set package through SocketManager. Replies arrive as
 * broadcasts on the receiver registered in the constructor, which reads the cached
 * AutoPowerResponseData from LoveSdk's autoPowerMap, repaints through refreshView and, after a
 * failed toggle, undoes the in-place flip. autoPowerData, autoPowerWeek, isToggling and
 * isSwitchOpen are shared between the UI calls and the receiver. initData must run before anything
 * that reads weekDays, and destroy must run once to unregister the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.inf.ISettingWatchAutoPowerView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置 - 手表设置 - 定时开关机
 */

public class SettingWatchAutoPowerPresenter {
    private Context context;
    private ISettingWatchAutoPowerView view;
    /**
     * Activity class name compared against the top task, so the offline toast for a wearerparaset
     * reply appears only while that screen is in front.
     */
    private String topActivityName;

    private Wearer wearer;
    private X2SettingData settingData;
    /**
     * Device copy of the schedule taken from LoveSdk's autoPowerMap. When present it supplies the
     * enable flag, and toggleAutoPower changes it in place.
     */
    private AutoPowerResponseData autoPowerData;
    /**
     * Day labels from the week_text2 array, loaded in initData; label i names the i-th character
     * of the week mask.
     */
    private String[] weekDays;
    /**
     * Local switch state, used for the enable flag only when no device copy exists.
     */
    private boolean isSwitchOpen = false;
    /**
     * True from an in-place flip of autoPowerData until the set reply arrives; revertToggle uses
     * it to decide whether to flip back.
     */
    private boolean isToggling = false;
    /**
     * Maps each weekDays label to 1 (repeat on that day) or 0; parseWeek and setWeekStatus replace
     * the whole map rather than editing it.
     */
    public Map<String, Integer> autoPowerWeek = new HashMap<String, Integer>();

    public SettingWatchAutoPowerPresenter(Context context, String topActivityName, ISettingWatchAutoPowerView view) {
        this.context = context;
        this.topActivityName = topActivityName;
        this.view = view;
        // The receiver is registered here, so every instance needs a matching destroy call.
        registerActions();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Query reply: the waiting dialog closes on every outcome, and success repaints from
            // the copy the socket layer cached in autoPowerMap.
            if (AUTO_POWER_QUERY_INTENT.equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    refreshView();
                } else if (Utils.isNotOnLine(status)) {
                    String offline = String.format(context.getString(R.string.not_online),
                            (wearer != null ? wearer.getWearerName() : ""));
                    view.notifyToast(offline);
                } else {
                    String errMsg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        view.notifyToast(errMsg);
                    }
                }
            } else if (AUTO_POWER_PUSH_INTENT.equals(action)) {
                // Device-initiated update: repaint only, with no dialog to close.
                refreshView();
            } else if (AUTO_POWER_SET_INTENT.equals(action)) {
                String status = intent.getStringExtra("status");
                String errMsg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    // Success keeps the flipped value and re-queries so the view shows the
                    // schedule the device stored; the waiting dialog stays open until that query
                    // reply dismisses it.
                    isToggling = false;
                    wearer = LoveSdk.getLoveSdk().currentWearer;
                    if (wearer != null) {
                        SocketManager.addTrackerAutoPowerQueryPkg(wearer.imei);
                    }
                    if (!TextUtils.isEmpty(errMsg)) {
                        view.notifyToast(errMsg);
                    } else {
                        view.notifyToast(context.getString(R.string.operation_succ));
                    }
                } else if (Utils.isNotOnLine(status)) {
                    view.notifyDismissDialog();
                    // Offline and other failures undo the optimistic flip before the toast.
                    revertToggle();
                    String offline = String.format(context.getString(R.string.not_online),
                            (wearer != null ? wearer.getWearerName() : ""));
                    view.notifyToast(offline);
                } else {
                    view.notifyDismissDialog();
                    revertToggle();
                    if (!TextUtils.isEmpty(errMsg)) {
                        view.notifyToast(errMsg);
                    }
                }
            } else if ("com.teldalia.kt.x2settingset".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String errMsg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    String toastText = "";
                    if (TextUtils.isEmpty(errMsg)) {
                        toastText = context.getString(R.string.setting_success);
                    } else {
                        toastText = errMsg;
                    }

                    // Success returns to the previous screen, then stores settingData under the
                    // wearer's IMEI when both are known.
                    view.notifyToBack();
                    view.notifyToast(toastText);

                    // 存储设置数据
                    if (wearer != null && settingData != null) {
                        LoveSdk.getLoveSdk().x2Settings.put(wearer.imei, settingData);
                    }
                } else if (Utils.isNotOnLine(status)) {
                    // Falls back to the unformatted string when there is no current wearer.
                    String noOnline = context.getString(R.string.not_online);
                    if (LoveSdk.getLoveSdk().currentWearer != null) {
                        noOnline = String.format(context.getString(R.string.not_online),
                                LoveSdk.getLoveSdk().currentWearer.getWearerName());
                    }
                    view.notifyToast(noOnline);
                } else {
                    String errMsg2 = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(errMsg2)) {
                        view.notifyToast(errMsg2);
                    }
                }
            } else if ("com.teldalia.kt.wearerparaset".equals(action)) {
                try {
                    view.notifyDismissDialog();
                    String errMsg = intent.getStringExtra("msg");
                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        // Only replies whose msg carries the qzgj marker, as sent by
                        // sendLocateCommand, produce the success toast; any exception in this
                        // branch, such as one from a null msg, is caught and ignored.
                        if (errMsg.contains("*qzgj_")) {
                            view.notifyToast(context.getString(R.string.operation_succ));
                        }
                    } else if (Utils.isNotOnLine(status)) {
                        if (ActivityTaskUtil.isTopActivity(context, topActivityName)) {
                            String offline = String.format(context.getString(R.string.not_online),
                                    (wearer != null ? wearer.getWearerName() : ""));
                            view.notifyToast(offline);
                        }
                    } else if ("1".equals(status)) {
                        view.notifyToast(context.getString(R.string.operation_faild));
                    }
                } catch (Exception e) {
                    e.getCause();
                }
            }
        }
    };

    /**
     * 更新视图
     * */
    private void refreshView() {
        // If the wearer is unknown, the previous autoPowerData is kept; if the map has no entry
        // for the IMEI, autoPowerData becomes null and nothing is repainted.
        if (wearer != null && wearer.imei != null) {
            autoPowerData = LoveSdk.getLoveSdk().autoPowerMap.get(wearer.imei);
        }
        if (autoPowerData != null) {
            // Both branches leave all three pickers clickable; only the switch drawable differs.
            if (autoPowerData.enable == 1) {
                // 定时开关开启
                view.updateBtnOnOffBackground(R.drawable.new_switch_on);
                view.updateRepeatTimeClickable(true);
                view.updateTimeEndClickable(true);
                view.updateTimeStartClickable(true);
            } else {
                // 定时开关关闭
                view.updateBtnOnOffBackground(R.drawable.new_switch_off);
                view.updateRepeatTimeClickable(true);
                view.updateTimeEndClickable(true);
                view.updateTimeStartClickable(true);
            }
            view.updateTimeStart(formatTime(autoPowerData.bootTime));
            view.updateTimeEnd(formatTime(autoPowerData.shutdownTime));
            if (!TextUtils.isEmpty(autoPowerData.week)) {
                // Example: week "0110000" sets 1 only for weekDays[1] and weekDays[2], so day
                // becomes those two labels joined with 、.
                parseWeek(autoPowerData.week);
                String day = "";
                if (autoPowerWeek != null && autoPowerWeek.size() > 0) {
                    // Loops by map size over weekDays indices, so the mask must not be longer than
                    // weekDays.
                    for (int i = 0; i < autoPowerWeek.size(); i++) {
                        if ((int) autoPowerWeek.get(weekDays[i]) == 1) {
                            if (day != "") {
                                day = day + "、" + weekDays[i];
                            } else {
                                day = day + weekDays[i];
                            }
                        }
                    }
                    view.updateRepeatTime(day);
                } else {
                    view.updateRepeatTime("");
                }
            } else {
                view.updateRepeatTime("");
            }
        }
    }

    /**
     * Rebuilds the mask in weekDays order: a map with the first five labels at 1 and the last two
     * at 0 gives "1111100". A null or empty map gives "".
     */
    public String getWeekStr(Map<String, Integer> autoPowerWeek) {
        String sIsSelectWeek = "";
        if (autoPowerWeek != null && autoPowerWeek.size() > 0) {
            for (int i = 0; i < autoPowerWeek.size(); i++) {
                sIsSelectWeek = sIsSelectWeek + String.valueOf(autoPowerWeek.get(weekDays[i]));
            }
        }
        return sIsSelectWeek;
    }

    /**
     * 解析重复日期，每一位对应一天
     * */
    private void parseWeek(String week) {
        if (week == null) {
            return;
        }
        // A fresh map replaces the old one, so days beyond a shorter mask are absent rather than
        // stale; each character must be a digit or Integer.parseInt throws.
        autoPowerWeek = new HashMap<String, Integer>();
        for (int i = 0; i < week.length(); i++) {
            autoPowerWeek.put(weekDays[i], Integer.parseInt(week.substring(i, i + 1)));
        }
    }

    /**
     * 注册 BroadcastReceiver
     * */
    private static final String AUTO_POWER_QUERY_INTENT = "com.teldalia.kt.autopowerquery";
    private static final String AUTO_POWER_PUSH_INTENT = "com.teldalia.kt.autopowerpush";
    private static final String AUTO_POWER_SET_INTENT = "com.teldalia.kt.autopowerset";

    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AUTO_POWER_QUERY_INTENT);
        filter.addAction(AUTO_POWER_SET_INTENT);
        filter.addAction(AUTO_POWER_PUSH_INTENT);
        filter.addAction("com.teldalia.kt.x2settingset");
        filter.addAction("com.teldalia.kt.wearerparaset");
        // From Android 13 (TIRAMISU) the receiver is registered as not exported, so broadcasts
        // from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Type codes for showTimePicker: start defaults to 0 and stop is 1.
     */
    public static int TimeStartType;
    public static int TimeStopType = 1;

    /**
     * 选择"开始"时间
     * */
    public void onStartTimeClick(View v) {
        showTimePicker(v, TimeStartType);
    }

    /**
     * 选择"结束"时间
     * */
    public void onStopTimeClick(View v) {
        showTimePicker(v, TimeStopType);
    }

    /**
     * 显示时间选择 Dialog
     * */
    @SuppressLint("InlinedApi")
    private void showTimePicker(View v, int type) {
        // Reads the time shown on the clicked TextView. "06:30" becomes "0630", giving hour 6 and
        // minute 30. Text that is not exactly four characters after removing colons leaves 0:00,
        // and a parse error is swallowed, keeping whatever was parsed so far.
        String str_time = ((TextView) v).getText().toString().trim();
        str_time = str_time.replace(":", "");
        int hour = 0, minute = 0;
        try {
            if (!"".equals(str_time) && str_time.length() == 4) {
                hour = Integer.parseInt(str_time.substring(0, 2));
                minute = Integer.parseInt(str_time.substring(2, 4));
            }
        } catch (Exception e) {
        }

        view.notifyShowTimePickerDialog(v, hour, minute);
    }

    /**
     * 根据设置数据更新视图
     * */
    private void refreshSettingView() {
        if (settingData != null) {
            view.updateTimeEndClickable(true);
            view.updateTimeStartClickable(true);
            // enabled_on_off 0 hides the time row; any other value shows it.
            if (settingData.enabled_on_off == 0) {
                view.updateBtnOnOffBackground(R.drawable.new_switch_off);
                view.updateOnOffTimellVisible(View.GONE);
            } else {
                view.updateBtnOnOffBackground(R.drawable.new_switch_on);
                view.updateOnOffTimellVisible(View.VISIBLE);
            }
            // Five-character HH:mm times are shown as they are and four-digit times get a colon
            // inserted; any other length leaves the time views unchanged.
            if (settingData.phone_on_time.length() == 5 && settingData.phone_off_time.length() == 5) {
                view.updateTimeStart(settingData.phone_on_time);
                view.updateTimeEnd(settingData.phone_off_time);
            } else if (settingData.phone_on_time.length() == 4 && settingData.phone_off_time.length() == 4) {
                // 0600 -> 06:00
                StringBuffer onTime = new StringBuffer(settingData.phone_on_time);
                onTime.insert(2, ":");
                view.updateTimeStart(onTime.toString());
                StringBuffer offTime = new StringBuffer(settingData.phone_off_time);
                offTime.insert(2, ":");
                view.updateTimeEnd(offTime.toString());
            }
        }
    }

    // 只负责处理各种逻辑操作

    /**
     * 检查并提示用户确认
     * */
    public void checkAndConfirm() {
        // The confirm dialog needs a current wearer; without one, only a warning toast is shown.
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
            view.notifyShowConfirmDialog();
        } else {
            if (context != null) {
                view.notifyToast(context.getString(R.string.wear_null_warn));
            }
        }
    }

    /**
     * Examples: "0600" becomes "06:00" and "06:00" is returned unchanged. Empty input and "630"
     * give "". Longer digit runs keep everything after the first two, so "063000" becomes
     * "06:3000".
     */
    public String formatTime(String src) {
        String formatStr = "";
        if (TextUtils.isEmpty(src)) {
            return formatStr;
        }

        if (src.contains(":")) {
            return src;
        }

        // 0600
        if (src.length() >= 4) {
            return src.substring(0, 2) + ":" + src.substring(2, src.length());
        } else {
            return "";
        }
    }

    public AutoPowerResponseData getAutoPowerData() {
        return autoPowerData;
    }

    /**
     * 初始化定时开关机数据
     * */
    public void initData() {
        // The query goes out first; its reply refreshes the view through the receiver.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            if (wearer.imei != null) {
                SocketManager.addTrackerAutoPowerQueryPkg(wearer.imei);
            }
        }

        autoPowerWeek = new HashMap<String, Integer>();
        weekDays = context.getResources().getStringArray(R.array.week_text2);

        // Default mask before any device data: the first five labels on and the last two off,
        // which getWeekStr renders as "1111100".
        for (int i = 0; i < 7; i++) {
            if (i < 5) {
                autoPowerWeek.put(weekDays[i], 1);
            } else {
                autoPowerWeek.put(weekDays[i], 0);
            }
        }

        view.updateX2NoRepeatllVisible(View.VISIBLE);
        // Repaints from any schedule already cached for this IMEI without waiting for the query
        // reply.
        refreshView();
    }

    public boolean isSwitchOn() {
        return isSwitchOpen;
    }

    private void revertToggle() {
        // Flips back only when a toggle is pending and data exists. The flag is cleared in every
        // case, so a second failure reply does not flip again.
        if (isToggling && autoPowerData != null) {
            autoPowerData.enable = autoPowerData.enable == 1 ? 0 : 1;
            refreshView();
        }
        isToggling = false;
    }

    public void setWeekStatus(Map<String, Integer> weekStatus) {
        // Takes the map from the day picker. Labels set to 1 are joined with 、 in weekDays order.
        // isSelectAll becomes true when at least one day is 0; when no day is 0, the
        // new_localert_tv_hint20 string is shown instead of the list.
        this.autoPowerWeek = weekStatus;
        String day = "";
        for (int i = 0; i < autoPowerWeek.size(); i++) {
            if ((int) autoPowerWeek.get(weekDays[i]) == 1) {
                if (day != "") {
                    day = day + "、" + weekDays[i];
                } else {
                    day = day + weekDays[i];
                }
            }
        }

        boolean isSelectAll = false;
        for (int i = 0; i < autoPowerWeek.size(); i++) {
            if ((int) autoPowerWeek.get(weekDays[i]) == 0) {
                //存在不选择的情况
                isSelectAll = true;
            }
        }
        if (!isSelectAll) {
            view.updateRepeatTime(context.getString(R.string.new_localert_tv_hint20));
        } else {
            view.updateRepeatTime(day);
        }
    }

    /**
     * 销毁
     * */
    public void destroy() {
        // Unregisters before dropping the references. Any later call that uses context or view
        // throws NullPointerException.
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * 发送 qzgj 指令
     * */
    public void sendLocateCommand() {
        // The command text is kt*qzgj* followed by the IMEI and the SDK uuid, each ending in *;
        // wearer must already be set.
        SocketManager.addCMDSendPkg("qzgj",
                wearer.imei, "kt*qzgj*" + wearer.imei + "*" + LoveSdk.getLoveSdk().getUuid() + "*");
    }

    /**
     * 显示重复日期选择 Dialog
     * */
    public void showLocAlertDialog() {
        // Passes a copy, so edits in the dialog leave autoPowerWeek untouched until setWeekStatus
        // is called.
        view.notifyShowLocAlertDialog(new HashMap<String, Integer>(autoPowerWeek));
    }

    /**
     * 切换定时开关机开关
     * @param sTime
     * @param eTime
     * */
    private void toggleAutoPower(String sTime, String eTime) {
        // With device data, the cached object is flipped in place and sent whole, with the days
        // picked, so autoPowerData shows the new state before the device confirms. The dialog
        // closes on the set or query reply.
        if (autoPowerData != null) {
            isToggling = true;
            // The picked week mask is written into the cached object before sending, so the set
            // package carries the current day choice.
            autoPowerData.week = getWeekStr(autoPowerWeek);
            if (autoPowerData.enable == 1) {
                //关闭
                view.updateBtnOnOffBackground(R.drawable.new_switch_off);
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
                autoPowerData.enable = 0;
                SocketManager.addTrackerAutoPowerSetPkg(autoPowerData);
            } else {
                //开启
                view.updateBtnOnOffBackground(R.drawable.new_switch_on);
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
                autoPowerData.enable = 1;
                SocketManager.addTrackerAutoPowerSetPkg(autoPowerData);
            }
        } else {
            // Without device data the local flag flips, and the pickers' clickability follows it;
            // sendAutoPowerSet then reads isSwitchOpen for the enable flag.
            if (isSwitchOpen) {
                //关闭
                isSwitchOpen = false;
                view.updateBtnOnOffBackground(R.drawable.new_switch_off);
                view.updateRepeatTimeClickable(false);
                view.updateTimeEndClickable(false);
                view.updateTimeStartClickable(false);

                sendAutoPowerSet(sTime, eTime);
            } else {
                //开启
                isSwitchOpen = true;
                view.updateBtnOnOffBackground(R.drawable.new_switch_on);
                view.updateRepeatTimeClickable(true);
                view.updateTimeEndClickable(true);
                view.updateTimeStartClickable(true);

                sendAutoPowerSet(sTime, eTime);
            }
        }
    }

    /**
     * 切换并发送定时开关机设置
     * @param sTime
     * @param eTime
     * */
    public void saveAutoPower(String sTime, String eTime) {
        // Resolves the wearer lazily; nothing is sent when no wearer or IMEI is available.
        if (wearer == null) {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            toggleAutoPower(sTime, eTime);
        }
    }

    /**
     * 设置定时开关机数据
     * @param sTime
     * @param eTime
     * */
    public void setAutoPower(String sTime, String eTime) {
        // 检查网络状态
        if (!SocketUtils.hasNetwork(context)) {
            // Without a network, nothing is sent and no dialog opens.
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        // 开机时间和关机时间相同，提示
        if (sTime.equals(eTime)) {
            // Compares the text as shown, so start "07:00" and end "07:00" are rejected before
            // sending.
            view.notifyToast(context.getString(R.string.err_auto_onoff));
            return;
        }

        // 发送设置指令
        sendAutoPowerSet(sTime, eTime);
    }

    /**
     * 发送定时开关机设置指令
     * @param sTime
     * @param eTime
     * */
    private void sendAutoPowerSet(String sTime, String eTime) {
        // Times go out without the colon, so "06:30" is sent as "0630". The week mask is the days
        // picked in autoPowerWeek. Enable comes from the device copy when present, otherwise from
        // isSwitchOpen.
        AutoPowerResponseData data = new AutoPowerResponseData();
        // wearer must be non-null. setAutoPower does not check it, so initData or saveAutoPower
        // must have set it.
        data.setImei(wearer.imei);
        data.setStartTime(sTime.replace(":", ""));
        data.setStopTime(eTime.replace(":", ""));
        data.setWeekTime(getWeekStr(autoPowerWeek));
        if (autoPowerData != null) {
            data.setEnable(autoPowerData.enable);
        } else {
            data.setEnable(isSwitchOpen ? 1 : 0);
        }
        // The dialog opened here is closed by the receiver, either on a failed set reply or on the
        // follow-up query reply.
        view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        SocketManager.addTrackerAutoPowerSetPkg(data);
    }
}
