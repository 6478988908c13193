/*
 * Backs the screen that sets a watch's sleep period, a start and end time kept in sleepPeriod as
 * eight digits, HHmm followed by HHmm, with an on/off switch. loadWearerPara must run first: it
 * sets wearer, which the receiver and sendSleepSetting read. It shows the sleepPeriod entry from
 * the cached tracker parameters and asks for the current work mode. Time picks go through
 * checkTimeOverlap, which sets timeValid and sleepPeriod. saveSleepTime then sends the work-mode
 * packet, whose result comes back as the wearerworkmodeset broadcast.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ISettingSleepTimeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置休眠时间P层
 */
public class SettingSleepTimePresenter {
    private Context context;

    private ISettingSleepTimeView view;

    private WearerPara currentPara;

    /**
     * Read by showSleepTime as four-digit start and end, e.g. "22300630" is 22:30 to 06:30; the
     * parameter cache and the time checks overwrite it.
     */
    private String sleepPeriod = "20000700";

    /**
     * Local switch state; it changes only from cached parameters or toggleSleepSwitch, and the
     * server learns of it only on save.
     */
    private boolean sleepEnabled = false;

    private List<WearerPara> wearerParas = new ArrayList<>();

    private Wearer wearer;

    private List<WearerPara> pendingParas = new ArrayList<>();

    private List<String> timeStrings = new ArrayList<>();

    /**
     * Gate for saveSleepTime. It starts true, so saving before any check sends the given times.
     */
    private boolean timeValid = true;

    public SettingSleepTimePresenter(Context context, ISettingSleepTimeView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg;
            String action = intent.getAction();
            // Result of sendSleepSetting: the loading dialog closes, a message is shown and the
            // screen goes back whatever the status.
            if ("com.teldalia.kt.wearerworkmodeset".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.setting_success);
                    }
                    view.notifyToast(msg);
                } else {
                    if (Utils.isNotOnLine(status)) {
                        // Uses the wearer set by loadWearerPara.
                        msg = String.format(context.getString(R.string.not_online), wearer.getWearerName());
                        view.notifyToast(msg);
                    } else {
                        if (!TextUtils.isEmpty(msg)) view.notifyToast(msg);
                    }
                }
                view.notifyToBack();
            } else if ("com.teldalia.kt.wearerparaquery".equals(action)) {
                String status = intent.getStringExtra("status");
                // A query reply refreshes the switch and times only on status "0". If several
                // sleepPeriod entries exist the last one wins, and an enabled value other than 0
                // or 1 leaves the switch as it was.
                if ("0".equals(status)) {
                    wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                    if (wearerParas != null && wearerParas.size() > 0) {
                        for (int i = 0; i < wearerParas.size(); i++) {
                            if (wearerParas.get(i).key.equals("sleepPeriod")) {
                                if (wearerParas.get(i).enabled == 1) {
                                    sleepEnabled = true;
                                } else if (wearerParas.get(i).enabled == 0) {
                                    sleepEnabled = false;
                                }
                                sleepPeriod = wearerParas.get(i).value;
                            }
                        }
                        updateSwitchUi();
                        showSleepTime();
                    }
                }
                msg = intent.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            } else if ("com.teldalia.kt.wearerparapush".equals(action)) {
                // A push refreshes from the cache whatever its status, the same way as a
                // successful query.
                wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                if (wearerParas != null && wearerParas.size() > 0) {
                    for (int i = 0; i < wearerParas.size(); i++) {
                        if ("sleepPeriod".equals(wearerParas.get(i).key)) {
                            if (wearerParas.get(i).enabled == 1) {
                                sleepEnabled = true;
                            } else if (wearerParas.get(i).enabled == 0) {
                                sleepEnabled = false;
                            }
                            sleepPeriod = wearerParas.get(i).value;
                        }
                    }
                    updateSwitchUi();
                    showSleepTime();
                }
                msg = intent.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            }
        }
    };

    /**
     * 更新开关UI
     */
    private void updateSwitchUi() {
        // Only the switch image differs; the time-setting area stays visible in both states.
        if (sleepEnabled) {
            view.updateBtnOnOffBackground(R.drawable.btn_switch_on);
            view.updateSetSleepTimeVisible(View.VISIBLE);
        } else {
            view.updateBtnOnOffBackground(R.drawable.btn_switch_off);
            view.updateSetSleepTimeVisible(View.VISIBLE);
        }
    }

    /**
     * 显示休眠时间
     */
    private void showSleepTime() {
        // Splits the eight digits into "HH:mm" pairs. A value shorter than eight characters
        // throws, which is caught, and the shown times stay as they were.
        if (sleepPeriod != "" && sleepPeriod != null) {
            try {
                String startTime = sleepPeriod.substring(0, 2) + ":" + sleepPeriod.substring(2, 4);
                String endTime = sleepPeriod.substring(4, 6) + ":" + sleepPeriod.substring(6, 8);
                view.updateTimeStart(startTime);
                view.updateTimeEnd(endTime);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 检查开始时间不能大于结束时间
     */
    private void validateTimeRange(String startTime, String endTime) {
        // Accepts only a range that ends later on the same day. Examples: 09:15–09:45 is valid;
        // 08:00–07:30 fails because 8 > 7; 22:00–00:30 fails because the end hour is 0.
        // sleepPeriod is overwritten even when the range fails.
        String[] startTimeArr = startTime.split(":");
        String[] endTimeArr = endTime.split(":");
        if (Integer.parseInt(startTimeArr[0]) == Integer.parseInt(endTimeArr[0])) {
            if (Integer.parseInt(startTimeArr[1]) == Integer.parseInt(endTimeArr[1])) {
                timeValid = false;
                view.notifyToast(context.getString(R.string.setting_timing_setting_hint1));
            } else if (Integer.parseInt(startTimeArr[1]) > Integer.parseInt(endTimeArr[1])) {
                timeValid = false;
                view.notifyToast(context.getString(R.string.setting_timing_setting_hint1));
            } else {
                timeValid = true;
            }
        } else if (Integer.parseInt(endTimeArr[0]) != 0 && Integer.parseInt(startTimeArr[0]) > Integer.parseInt(endTimeArr[0])) {
            timeValid = false;
            view.notifyToast(context.getString(R.string.setting_timing_setting_hint1));
        } else if (Integer.parseInt(endTimeArr[0]) == 0 && Integer.parseInt(startTimeArr[0]) != 0) {
            timeValid = false;
            view.notifyToast(context.getString(R.string.setting_timing_setting_hint1));
        } else if (Integer.parseInt(endTimeArr[0]) == 0 && Integer.parseInt(endTimeArr[1]) == 0) {
            timeValid = false;
            view.notifyToast(context.getString(R.string.setting_timing_setting_hint1));
        } else {
            timeValid = true;
        }
        sleepPeriod = startTime.replace(":", "") + endTime.replace(":", "");
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wearerworkmodeset");
        filter.addAction("com.teldalia.kt.wearerparaquery");
        filter.addAction("com.teldalia.kt.wearerparapush");
        context.registerReceiver(receiver, filter);
    }

    /**
     * 设置睡眠时间
     */
    private void sendSleepSetting(String timeStart, String timeEnd) {
        boolean hasNet = SocketUtils.hasNetwork(context);
        if (!hasNet) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // Builds the sleepPeriod parameter with enabled 1 or 0 from the switch.
        pendingParas = new ArrayList<>();
        if (!sleepEnabled) {
            currentPara = new WearerPara("sleepPeriod", sleepPeriod, 0);
            pendingParas.add(currentPara);
        } else {
            currentPara = new WearerPara("sleepPeriod", sleepPeriod, 1);
            pendingParas.add(currentPara);
        }

        // Times go out as "HHmm" without the colon.
        timeStart = timeStart.replace(":", "");
        timeEnd = timeEnd.replace(":", "");
        // Defaults sent when the cache has no locMode or locInterval entry.
        String trackLocMode = "0";
        String reportInterval = "180";
        boolean trackLocSwitch = sleepEnabled;

        //get locmode and loc interval
        List<WearerPara> wearerSets = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
        if (wearerSets != null && wearerSets.size() > 0) {
            for (WearerPara wearerPara : wearerSets) {
                if (wearerPara.key.equals("locMode")) {
                    trackLocMode = wearerPara.value;
                }
                if (wearerPara.key.equals("locInterval")) {
                    // The cached interval is multiplied by 60, e.g. "5" becomes "300"; a value
                    // that is not a number throws out of this method.
                    reportInterval = String.valueOf(Integer.parseInt(wearerPara.value) * 60);
                }
            }
        }

        // Watches that support week repeat get the HV packet, which also carries the locSwh status
        // and the first cached location period for this imei, or a built-in default period. Other
        // watches get the plain packet.
        if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
            boolean hasLocPeriod = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "locSwh");
            QuietTime wearerCollectLocPeriod = null;
            if (LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.size() > 0 && LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei) != null && LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).size() > 0) {
                wearerCollectLocPeriod = LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).get(0);
            }
            if (wearerCollectLocPeriod == null) {
                //这里需要添加一个默认一周每天工作时间段
                wearerCollectLocPeriod = new QuietTime(0, 1, "0700", "1900");
            }

            SocketManager.addSetWorkModeHVPkg(wearer.imei, trackLocMode, reportInterval, timeStart, timeEnd, trackLocSwitch, hasLocPeriod, wearerCollectLocPeriod);
        } else {
            SocketManager.addSetWorkModePkg(wearer.imei, trackLocMode, reportInterval, timeStart, timeEnd, trackLocSwitch);
        }

        // Dismissed by the wearerworkmodeset branch of the receiver.
        view.notifyShowDialog(context.getString(R.string.setting));
    }

    public void checkTimeOverlap(String start, String end) {
        // Rejects only a start equal to its end, so an overnight range such as 22:00–06:30 passes.
        // If parsing fails the exception is caught, timeValid stays true and sleepPeriod is not
        // updated.
        timeValid = true;
        String[] startArray = start.split(":");
        String[] endArray = end.split(":");
        try {
            if (Integer.parseInt(startArray[0]) == Integer.parseInt(endArray[0])) {
                if (Integer.parseInt(startArray[1]) == Integer.parseInt(endArray[1])) {
                    timeValid = false;
                    view.notifyToast(context.getString(R.string.setting_timing_setting_hint1));
                }
            }
            sleepPeriod = start.replace(":", "") + end.replace(":", "");
        } catch (Exception e) {

        }

    }

    public void loadWearerPara() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        // Cached values are shown at once; a fresh work-mode request is then sent over the socket.
        wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
        if (wearerParas != null && wearerParas.size() > 0) {
            for (int i = 0; i < wearerParas.size(); i++) {
                if (wearerParas.get(i).key.equals("sleepPeriod")) {
                    if (wearerParas.get(i).enabled == 1) {
                        sleepEnabled = true;
                    } else if (wearerParas.get(i).enabled == 0) {
                        sleepEnabled = false;
                    }
                    sleepPeriod = wearerParas.get(i).value;
                }
            }
            updateSwitchUi();
            showSleepTime();
        }

        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            SocketManager.addGetTrackerWorkModeHVPkg(wearer.imei);
        }
        view.updateTitle(context.getString(R.string.getmore_timingstart));

        view.updateUIIfSupportAutoPower();

    }

    public void unregisterReceiver() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * 开关按钮
     */
    public void toggleSleepSwitch() {
        // The UI follows the old value and the flag flips afterwards; only turning on redraws the
        // times. Nothing is sent until save.
        if (!sleepEnabled) {
            view.updateBtnOnOffBackground(R.drawable.btn_switch_on);
            view.updateSetSleepTimeVisible(View.VISIBLE);
            showSleepTime();
        } else {
            view.updateBtnOnOffBackground(R.drawable.btn_switch_off);
            view.updateSetSleepTimeVisible(View.VISIBLE);
        }
        sleepEnabled = !sleepEnabled;
    }

    /**
     * 打开时间选择器
     */
    public void showTimePicker(View view) {
        int hour = 0;
        int minute = 0;
        // Reads "HH:mm" from the tapped TextView, e.g. "07:45" gives hour 7, minute 45. Text that
        // is not four characters without its colon, or not numeric, opens the picker at 0:00.
        String time2 = ((TextView) view).getText().toString().trim().replace(":", "");
        try {
            if (!"".equals(time2) && time2.length() == 4) {
                String timebuf1 = time2.substring(0, 2);
                String timebuf2 = time2.substring(2, 4);
                hour = Integer.parseInt(timebuf1);
                minute = Integer.parseInt(timebuf2);
            }
        } catch (Exception ignored) {
        }
        // The parameter hides the field, so the presenter's view is reached through this.
        this.view.notifyShowTimePickerDialog(view, hour, minute);
    }

    /**
     * 保存设置
     */
    public void saveSleepTime(String timeStart, String timeEnd) {
        // timeValid reflects the most recent checkTimeOverlap call.
        if (timeValid) {
            sendSleepSetting(timeStart, timeEnd);
        } else {
            view.notifyToast(context.getString(R.string.setting_timing_setting_hint1));
        }
    }
}
