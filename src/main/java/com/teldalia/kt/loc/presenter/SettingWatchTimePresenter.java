/*
 * Backs the watch time screen. loadState shows the phone's current date and time, reads the stored
 * timeMode for the wearer and sets the 12/24-hour switch, while setTime sends a clock-set package
 * through SocketManager. toggleHour24 flips timeMode optimistically and sends it; the receiver
 * registered in the constructor stores the value on success, reverts it on failure and reloads on
 * a push. loadState must run before toggleHour24 so wearer is set, and destroy must run once to
 * unregister the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ISettingWatchTimeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 设置 - 手表设置 - 校准时间
 * */
public class SettingWatchTimePresenter {
    private Context context;
    private ISettingWatchTimeView view;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * All formats use the device's default time zone and locale; HH:mm is the form the time picker
     * parses back.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
    private SimpleDateFormat zoneFormat = new SimpleDateFormat("Z");
    /**
     * Digits of the last time sent, with separators removed.
     */
    private String formattedTime;

    // 1：24小时制
    private int timeMode = 1;
    /**
     * Set by loadState; the receiver's offline toasts and toggleHour24 dereference it.
     */
    private Wearer wearer;

    public SettingWatchTimePresenter(Context context, ISettingWatchTimeView view) {
        this.context = context;
        this.view = view;
        registerActions();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Clock-set reply: success leaves the screen, and other failures show the device
            // message or a generic failure text.
            if (action.equals("com.teldalia.kt.wearertimeset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyToBack();
                    view.notifyToast(context.getString(R.string.setting_success));
                } else if (Utils.isNotOnLine(status)) {
                    String offline = String.format(context.getString(R.string.not_online),
                            wearer.getWearerName());
                    view.notifyToast(offline);
                } else {
                    String errMsg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        view.notifyToast(errMsg);
                    } else {
                        view.notifyToast(context.getString(R.string.setting_fail));
                    }
                }
            } else if (action.equals("com.teldalia.kt.timemodeset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    // Only a confirmed reply writes timeMode into the stored parameters. On
                    // failure the switch drawable and timeMode are reverted.
                    LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(wearer.imei, "timeMode",
                            String.valueOf(timeMode), -1);
                } else if (Utils.isNotOnLine(status)) {
                    revertTimeMode();
                    String offline = String.format(context.getString(R.string.not_online),
                            wearer.getWearerName());
                    view.notifyToast(offline);
                } else {
                    revertTimeMode();
                    String errMsg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        view.notifyToast(errMsg);
                    } else {
                        view.notifyToast(context.getString(R.string.setting_fail));
                    }
                }
            } else if (action.equals("com.teldalia.kt.timemodepush")) {
                // Device-side change: reload timeMode from the stored parameters and repaint the
                // switch.
                loadState();
            }
        }
    };

    private String getDateTime() {
        Date date = new Date();
        return dateFormat.format(date) + ":" + secondFormat.format(date);
    }

    /**
     * 注册 BroadcastReceiver
     * */
    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wearerparaset");
        filter.addAction("com.teldalia.kt.wearertimeset");
        filter.addAction("com.teldalia.kt.timemodeset");
        filter.addAction("com.teldalia.kt.timemodepush");
        context.registerReceiver(receiver, filter);
    }

    /**
     * 发送校准时间指令
     * @param date
     * @param time
     * */
    private void sendTimeSet(String date, String time) {
        // 网络检查
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        // Example: a yyyy-MM-dd date loses its hyphens and "08:05" becomes "0805", so the payload
        // is the eight date digits, then "0805", then "00" for seconds.
        date = date.replace("-", "");

        time = time.replace(":", "")
                .replace(" ", "")
                .replace("-", "");
        formattedTime = time;

        // Without a wearer, nothing is sent and no dialog opens.
        if (wearer != null) {
            SocketManager.addWearerTimeSetPkg(wearer.imei, date + formattedTime + "00");
            view.notifyShowDialog(context.getString(R.string.setting));
        }
    }

    /**
     * 初始化 UI
     * */
    public void loadState() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();

        Date date = new Date();
        String dateStr = dateFormat.format(date);
        String timeStr = timeFormat.format(date);
        String sTime = secondFormat.format(date);
        view.updateDateTv(dateStr);
        view.updateTime(timeStr);

        // 获取或修改 24 小时制开关状态
        if (null != wearer) {
            try {
                // Scans every stored parameter, so the last timeMode entry wins. A non-numeric
                // value or missing data is swallowed, keeping the previous timeMode.
                List<WearerPara> pairs = LoveSdk.getLoveSdk().trackerData.getWearerSets(LoveSdk.getLoveSdk().getCurrentWearer().imei);
                if (pairs != null && pairs.size() > 0) {
                    for (int i = 0; i < pairs.size(); i++) {
                        if (pairs.get(i).key.equals("timeMode")) {
                            if (!TextUtils.isEmpty(pairs.get(i).value)) {
                                timeMode = Integer.valueOf(pairs.get(i).value);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            // The 24-hour row is shown only for trackers that support it, but the switch drawable
            // is still set below.
            if (FunUtils.isTrackerSupportHour24(wearer.imei)) {
                view.updateHourTime24RlVisible(View.VISIBLE);
            } else {
                view.updateHourTime24RlVisible(View.GONE);
            }
        }

        // Without a wearer, the switch reflects the in-memory timeMode, which defaults to 1
        // (24-hour).
        if (timeMode == 1) {
            //24
            view.updateHourTime24SelBackground(R.drawable.new_switch_on);
        } else {
            //12
            view.updateHourTime24SelBackground(R.drawable.new_switch_off);
        }
    }

    /**
     * 销毁
     * */
    public void destroy() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * 显示日期选择 Dialog
     * */
    public void showDatePicker(View v) {
        // Expects text like "yyyy-MM-dd HH:mm". The part before the first space, without hyphens,
        // needs at least eight characters, else year, month and day stay 0; the month is passed as
        // written, 1 to 12.
        String str_dateTime = ((TextView) v).getText().toString().trim();
        String[] s = str_dateTime.split(" ");
        String str_date = s[0].replace("-", "");

        int year = 0, month = 0, day = 0;
        if (!"".equals(str_date) && str_date.length() >= 8) {
            year = Integer.parseInt(str_date.substring(0, 4));
            month = Integer.parseInt(str_date.substring(4, 6));
            day = Integer.parseInt(str_date.substring(6, 8));
        }

        view.notifyShowDatePickerDialog(v, year, month, day);
    }

    /**
     * 显示时间选择 Dialog
     * */
    public void showTimePicker(View v) {
        // Colons are removed and the first four characters are read, so "08:05" gives hour 8 and
        // minute 5; text shorter than four characters leaves 0:00.
        String str_dateTime = ((TextView) v).getText().toString().trim();
        String str_time = str_dateTime.replace(":", "");
        int hour = 0, minute = 0;
        if (!"".equals(str_time) && str_time.length() >= 4) {
            hour = Integer.parseInt(str_time.substring(0, 2));
            minute = Integer.parseInt(str_time.substring(2, 4));
        }

        view.notifyShowTimePickerDialog(v, hour, minute);
    }
    
    /**
     * Flips locally before any reply arrives; on failure the receiver restores the previous mode
     * through revertTimeMode.
     */
    public void toggleHour24() {
        if (timeMode == 1) {
            view.updateHourTime24SelBackground(R.drawable.new_switch_off);
            timeMode = 0;
        } else {
            view.updateHourTime24SelBackground(R.drawable.new_switch_on);
            timeMode = 1;
        }
        SocketManager.addTrackerTimeModeSetPkg(wearer.imei, timeMode);
    }

    public void setTime(String date, String time) {
        sendTimeSet(date, time);
    }

    private void revertTimeMode() {
        // Undoes exactly one flip, matching the one toggleHour24 made.
        timeMode = timeMode == 1 ? 0 : 1;
        view.updateHourTime24SelBackground(timeMode == 1
                ? R.drawable.new_switch_on : R.drawable.new_switch_off);
    }
}
