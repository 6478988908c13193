/*
 * Presents the quiet-time (or silence) schedule of the current wearer's watch. It reads a cached
 * list from LoveSdk and asks the device for its list through SocketManager. It lets the user add
 * entries and change start times, end times and weekday masks, then sends the whole list back. A
 * BroadcastReceiver registered in the constructor handles the query, set and push replies: it
 * replaces the shared quietTimes list and, after a successful set, stores it into the LoveSdk
 * cache under the IMEI. initView must run first so imei is set, and initQuietTimeQuery must run
 * before the week dialog methods because it loads weekTexts.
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
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.inf.ISettingQuietTimeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingQuietTimePresenter {
    /**
     * True once addQuietTime has put the list into edit mode; handleBack uses it to leave edit
     * mode instead of going back, and the receiver checks it so the save text is not overwritten.
     */
    private boolean editing = false;
    /**
     * Set to true the first time addQuietTime runs; only read and written from outside through
     * isDataLoaded and setDataLoaded.
     */
    private boolean dataLoaded = false;
    private Context context;
    //星期名称
    public String[] weekTexts;
    //设置成功后是否刷新界面
    private boolean needUpdateView = false;
    private ISettingQuietTimeView view;
    //当前表
    private Wearer wearer;
    //当前手表IMEI
    private String imei;
    //存储时间类
    private List<QuietTime> quietTimes = new ArrayList<>();
    //开始和结束时间
    private String startTime;
    /**
     * startTime and endTime hold "HH:mm" strings built in updateQuietTime and parsed by
     * checkTimeEqual, while QuietTime stores its times as "HHmm" without the colon.
     */
    private String endTime;
    //时间是否有效
    private boolean timeValid = true;
    //存储周数Dialog选择
    public Map<String, Integer> weekMap = new HashMap<>();

    /**
     * Only read and written through getFlag and setFlag.
     */
    private Boolean flag = false;

    /**
     * The receiver is registered here, so every presenter must be paired with one call to release.
     */
    public SettingQuietTimePresenter(Context context, ISettingQuietTimeView view) {
        this.context = context;
        this.view = view;
        registerQueryReceiver();
    }

    public void initView() {
        // With no current wearer imei stays null, the title is left unchanged and the right button
        // is hidden.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null)
            imei = wearer.imei;
        if (imei != null) {
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                view.updateTitle(context.getString(R.string.set_silence_title));
            } else {
                view.updateTitle(context.getString(R.string.set_quiettime_title));
                view.hideRepeatView();
            }
        }
        if (imei != null && LoveSdk.getLoveSdk().quietTimes.get(imei) != null &&
                LoveSdk.getLoveSdk().quietTimes.get(imei).size() > 0) {
            // The field now refers to the cached list itself, so sendQuietTimes, which clears and
            // refills the field, also changes this cache entry.
            quietTimes = LoveSdk.getLoveSdk().quietTimes.get(imei);
            refreshQuietTimeView();
            view.updateRightViewText(context.getString(R.string.btn_edit));
            view.notifyRightViewTextVisible(View.VISIBLE);
        } else {
            view.notifyRightViewTextVisible(View.GONE);
        }

    }

    public void initQuietTimeQuery() {
        // weekTexts is indexed by weekday position in showWeekDialog and saveWeekDays, so it must
        // be loaded before either runs.
        weekTexts = context.getResources().getStringArray(R.array.week_text2);
        // Devices with weekday repeat get the forbid-time query package and others the plain
        // quiet-time query; the answer arrives later through the receiver.
        if (FunUtils.isTrackerSupportWeekRepeat(imei)) {
            //手表支持周数
            SocketManager.addForbinTimeQueryPkg(imei);
        } else {
            SocketManager.addQuietTimeQueryPkg(imei);
        }
    }

    public void showTimePicker(View view, int index, boolean flag) {
        int hour = 0;
        int minute = 0;
        TextView edit = (TextView) view;
        // The picker opens at the time already shown, e.g. "08:30" becomes "0830", giving hour 8
        // and minute 30; any text not four characters long after removing the colon opens it at
        // 00:00.
        String time = edit.getText().toString().trim().replace(":", "");
        if (!"".equals(time) && time.length() == 4) {
            hour = Integer.parseInt(time.substring(0, 2));
            minute = Integer.parseInt(time.substring(2, 4));
        }
        // index and flag are passed through unchanged so the picker's result can be routed back
        // into updateQuietTime for the right entry and end.
        this.view.notifyShowTimePickerDialog(view, hour, minute, index, flag);
    }

    /**
     * Every entry is checked; while any entry has equal start and end times nothing is sent and
     * only the hint is shown.
     */
    public void trySaveQuietTimes(List<QuietTime> quietTimes) {
        // Null entries are skipped; TextUtils.equals also counts two null times as equal, which
        // blocks the save as well.
        boolean allValid = true;
        for (QuietTime quietTime : quietTimes) {
            if (quietTime != null && TextUtils.equals(quietTime.getMuteBg(), quietTime.getMuteEd())) {
                allValid = false;
            }
        }
        if (allValid) {
            sendQuietTimes(quietTimes);
        } else {
            String message = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                message = context.getString(R.string.set_silence_hint);
            } else {
                message = context.getString(R.string.set_quiettime_hint);
            }

            view.notifyToast(message);
        }

    }

    public void addQuietTime(List<QuietTime> quietTimes) {
        dataLoaded = true;
        // A new list is built so the cached list that quietTimes may point to is not changed until
        // a save succeeds.
        List<QuietTime> tempQuietTimes = new ArrayList<>();
        tempQuietTimes.clear();
        if (quietTimes != null && quietTimes.size() > 0) {
            for (QuietTime quietTime : quietTimes)
                tempQuietTimes.add(quietTime);
        }
        // The list is capped at 10 entries: with 9 existing entries the new one becomes the tenth,
        // and with 10 only the limit hint is shown.
        if (tempQuietTimes.size() < 10) {
            // The default entry is enabled, runs 08:00 to 16:00 and takes its position as id, e.g.
            // id 3 when three entries already exist.
            tempQuietTimes.add(new QuietTime(tempQuietTimes.size(), 1, "0800", "1600"));
            view.notifyAdapterDataChanged(tempQuietTimes);
            this.quietTimes = tempQuietTimes;
            editing = true;
            view.notifyAdapterDelete(true);
            view.updateRightViewText(context.getString(R.string.btn_save));
            view.addNewTimeItem(tempQuietTimes.size());
        } else {
            String message = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                message = context.getString(R.string.set_silence_hint2);
            } else {
                message = context.getString(R.string.set_quiettime_hint2);
            }
            view.notifyToast(message);
        }

    }

    /**
     * Does nothing unless the picker was confirmed. The picked "HH:mm" replaces one end, and the
     * other end is read from the entry and given a colon so checkTimeEqual can compare the two.
     * checkTimeEqual only shows a hint: the entry is rebuilt whatever the result, keeping its
     * enabled flag and week and taking index as id. trySaveQuietTimes is what later refuses to
     * send equal times.
     */
    public void updateQuietTime(List<QuietTime> quietTimes, String time, int index, boolean isStart, boolean isTimePickerOk) {
        if (isTimePickerOk) {
            if (isStart) {
                //覆盖开始时间 获取结束
                endTime = quietTimes.get(index).getMuteEd().substring(0, 2) + ":" + quietTimes.get(index).getMuteEd().substring(2, 4);
                startTime = time;
            } else {
                //获取开始时间，覆盖结束时间
                startTime = quietTimes.get(index).getMuteBg().substring(0, 2) + ":" + quietTimes.get(index).getMuteBg().substring(2, 4);
                endTime = time;
            }
            checkTimeEqual();
            if (quietTimes.get(index) != null) {
                // These locals shadow the fields: they keep the stored "HHmm" value of the end
                // that is not changing, while this.startTime or this.endTime supplies the picked
                // value with its colon stripped. E.g. picking start "07:45" on "0800"–"1600" gives
                // "0745"–"1600".
                String startTime = quietTimes.get(index).getMuteBg();
                String endTime = quietTimes.get(index).getMuteEd();
                int enabled = quietTimes.get(index).isEnabled();
                String week = quietTimes.get(index).week;
                quietTimes.remove(index);
                // After removing the entry, an index equal to the new size means it was the last
                // one, so it is appended; otherwise it is inserted back at the same position,
                // keeping the order.
                if (index >= quietTimes.size()) {
                    if (isStart) {
                        quietTimes.add(new QuietTime(index, enabled, this.startTime.replace(":", ""), endTime, week));
                    } else {
                        quietTimes.add(new QuietTime(index, enabled, startTime, this.endTime.replace(":", ""), week));
                    }
                } else {
                    if (isStart) {
                        quietTimes.add(index, new QuietTime(index, enabled, this.startTime.replace(":", ""), endTime, week));
                    } else {
                        quietTimes.add(index, new QuietTime(index, enabled, startTime, this.endTime.replace(":", ""), week));
                    }
                }

                view.notifyAdapterDataChanged(quietTimes);

            }
        }
    }

    /**
     * Sets timeValid to false and shows the hint when the hour and minute are equal or the minutes
     * run backwards within one hour. It does the same when the start hour is after a non-zero end
     * hour, when the end hour is 0 with a non-zero start hour, or when the end is 00:00. E.g.
     * 22:00–06:00 is rejected and 08:00–16:00 is accepted.
     */
    private void checkTimeRange() {
        String[] start = startTime.toString().trim().split(":");
        String[] end = (endTime.toString().trim().split(":"));
        if (Integer.parseInt(start[0]) == Integer.parseInt(end[0])) {
            if (Integer.parseInt(start[1]) == Integer.parseInt(end[1])) {
                timeValid = false;
                String message = "";
                if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                    message = context.getString(R.string.set_silence_hint);
                } else {
                    message = context.getString(R.string.set_quiettime_hint);
                }
                view.notifyToast(message);
            } else if (Integer.parseInt(start[1]) > Integer.parseInt(end[1])) {
                timeValid = false;
                String message = "";
                if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                    message = context.getString(R.string.set_silence_hint);
                } else {
                    message = context.getString(R.string.set_quiettime_hint);
                }
                view.notifyToast(message);
            } else {
                timeValid = true;

            }
        } else if (Integer.parseInt(end[0]) != 0 && Integer.parseInt(start[0]) > Integer.parseInt(end[0])) {
            timeValid = false;
            String message = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                message = context.getString(R.string.set_silence_hint);
            } else {
                message = context.getString(R.string.set_quiettime_hint);
            }
            view.notifyToast(message);
        } else if (Integer.parseInt(end[0]) == 0 && Integer.parseInt(start[0]) != 0) {
            timeValid = false;
            String message = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                message = context.getString(R.string.set_silence_hint);
            } else {
                message = context.getString(R.string.set_quiettime_hint);
            }
            view.notifyToast(message);
        } else if (Integer.parseInt(end[0]) == 0 && Integer.parseInt(end[1]) == 0) {
            timeValid = false;
            String message = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                message = context.getString(R.string.set_silence_hint);
            } else {
                message = context.getString(R.string.set_quiettime_hint);
            }
            view.notifyToast(message);
        } else {
            timeValid = true;
        }
    }

    //检测是否相等
    private void checkTimeEqual() {
        // timeValid is reset first so an earlier failure does not stick. Only identical hour and
        // minute fail, compared as integers, so "8:00" equals "08:00", and an overnight range such
        // as 22:00–06:00 passes.
        timeValid = true;
        String[] start = startTime.toString().trim().split(":");
        String[] end = (endTime.toString().trim().split(":"));
        if (Integer.parseInt(start[0]) == Integer.parseInt(end[0])) {
            if (Integer.parseInt(start[1]) == Integer.parseInt(end[1])) {
                timeValid = false;
                String message = "";
                if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                    message = context.getString(R.string.set_silence_hint);
                } else {
                    message = context.getString(R.string.set_quiettime_hint);
                }

                view.notifyToast(message);
            }
        }
    }

    private void refreshQuietTimeView() {
        // The hint is made visible in both branches: a non-empty list gets the hint5 text and an
        // empty or null list gets the hint3 text for the device type. The list is then handed to
        // the adapter as it is.
        if (quietTimes != null && quietTimes.size() > 0) {
            view.notifyQuietTimeHintVisible(View.VISIBLE);
            String message = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                message = context.getString(R.string.set_silence_hint5);
            } else {
                message = context.getString(R.string.set_silence_hint5);
            }
            view.updateQuietTimeHint(message);
        } else {
            view.notifyQuietTimeHintVisible(View.VISIBLE);
            String message = "";
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                message = context.getString(R.string.set_silence_hint3);
            } else {
                message = context.getString(R.string.set_quiettime_hint3);
            }
            view.updateQuietTimeHint(message);
        }
        view.notifyAdapterDataChanged(quietTimes);
    }

    public boolean handleBack() {
        // Returns true when the back press was used up by leaving edit mode; entries already
        // changed in the list stay as they are. Otherwise it asks the view to go back and returns
        // false.
        if (editing) {
            editing = false;
            view.notifyAdapterDelete(editing);
            view.updateRightViewText(context.getString(R.string.btn_edit));
            return true;
        } else {
            view.notifyToBack();
            return false;
        }
    }

    private void updateSaveButton() {
        view.updateRightViewText(context.getString(R.string.setting_save));
    }

    public void release() {
        // After this, context and view are null, so the presenter cannot be used again, and a
        // second unregister of the same receiver would throw.
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    public void sendQuietTimes(List<QuietTime> quietTimes) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        List<QuietTime> quietTimeList = new ArrayList<>();
        // Entries are renumbered by position from 0, and week is carried only for devices with
        // weekday repeat.
        for (int i = 0; i < quietTimes.size(); i++) {
            if (FunUtils.isTrackerSupportWeekRepeat(imei)) {
                quietTimeList.add(new QuietTime(i, quietTimes.get(i).isEnabled(), quietTimes.get(i).getMuteBg(), quietTimes.get(i).getMuteEd(), quietTimes.get(i).week));
            } else {
                quietTimeList.add(new QuietTime(i, quietTimes.get(i).isEnabled(), quietTimes.get(i).getMuteBg(), quietTimes.get(i).getMuteEd()));
            }
        }
        // The progress dialog stays up until the receiver gets the set reply and dismisses it.
        view.notifyShowDialog(context.getString(R.string.setting));
        view.addAliosDataEvent(imei, quietTimeList);
        if (FunUtils.isTrackerSupportWeekRepeat(imei)) {
            SocketManager.addForbinTimeSetPkg(imei, quietTimeList);
        } else {
            SocketManager.addQuietTimeSetPkg(imei, quietTimeList);
        }
        // quietTimeList is built before the field is cleared, so this also works when the argument
        // is the field itself; if the field is the cached list from initView, the cache changes
        // here, before the reply arrives.
        this.quietTimes.clear();
        this.quietTimes.addAll(quietTimeList);
    }

    public void showWeekDialog(QuietTime bean) {
        weekMap.clear();
        // An empty week string leaves the map cleared and shows no dialog.
        if (TextUtils.isEmpty(bean.week)) return;
        char[] weeks = bean.week.toCharArray();
        if (weeks == null || weeks.length < 1) return;
        // week holds one character per day, matched to weekTexts by position, e.g. "1100000" marks
        // the first two days as 1; any character other than '1' counts as 0.
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == '1')
                weekMap.put(weekTexts[i], 1);
            else
                weekMap.put(weekTexts[i], 0);
        }
        view.notifyShowLocAlertDialog(weekMap, bean);
    }

    public void saveWeekDays(Map<String, Integer> weekMap, QuietTime bean) {
        // The argument map replaces the field. The loop runs up to the map's size and reads each
        // day by its weekTexts name, e.g. first and third days set in a 7-day map give "1010000".
        this.weekMap = weekMap;
        String newWeek = "";
        for (int i = 0; i < this.weekMap.size(); i++) {
            if (this.weekMap.get(weekTexts[i]) == 1)
                newWeek += "1";
            else
                newWeek += "0";
        }
        // The entry is changed in place and the adapter refreshed; nothing is sent until the list
        // is saved.
        bean.week = newWeek;
        view.notifyAdapterFresh();
    }

    private void registerQueryReceiver() {
        IntentFilter filter = new IntentFilter();
        // Query and push replies are handled the same way in the receiver; set replies are handled
        // separately.
        filter.addAction("com.teldalia.kt.quiettimequery");
        filter.addAction("com.teldalia.kt.quiettimeset");
        filter.addAction("com.teldalia.kt.quiettimepush");
        context.registerReceiver(receiver, filter);
    }

    public boolean isSilenceMode() {
        // Any exception from the support check gives false.
        try {
            return FunUtils.isTrackerSupportSilenceMode(imei);
        } catch (Exception e) {
            return false;
        }

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The null check on view drops any reply that arrives after release has cleared it.
            if (view == null) return;
            if (action.equals("com.teldalia.kt.quiettimeset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {//保存成功
                    // needUpdateView is used once per successful save and then reset.
                    if (needUpdateView) {
                        view.updateSetView();
                        needUpdateView = false;
                    }
                    // The list sent by sendQuietTimes becomes the cached list for this IMEI.
                    LoveSdk.getLoveSdk().quietTimes.put(imei, quietTimes);
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.setting_success);
                    }

                    view.notifyToast(msg);
                } else if (Utils.isNotOnLine(status)) {
                    // The offline hint names the wearer loaded by initView.
                    String nickName = wearer.getWearerName();
                    String tips = String.format(context.getString(R.string.not_online), nickName);
                    view.notifyToast(tips);
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
                // This runs for every set reply, whether it succeeded or not.
                refreshQuietTimeView();
                view.notify2JYSDhome();
            } else if (action.equals("com.teldalia.kt.quiettimequery") || action.equals("com.teldalia.kt.quiettimepush")) {
                view.notifyDismissDialog();
                String result = intent.getStringExtra("msg");
                String status = intent.getStringExtra("status");
                Gson gson = new Gson();
                try {
                    // msg holds a JSON array of per-device entries. Only the first whose imei
                    // matches replaces the list; if none matches, the current list stays.
                    if ("0".equals(status)) {// 查询成功
                        JSONArray array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            QuietTimeQueryResponseData wd = gson.fromJson(json.toString(), QuietTimeQueryResponseData.class);
                            if (wd.imei.equals(imei)) {
                                quietTimes = wd.mrs;
                                refreshQuietTimeView();
                                break;
                            }
                        }
                        if (quietTimes != null && quietTimes.size() > 0) {
                            // The edit label is shown only outside edit mode, so the save label
                            // set by addQuietTime is kept while editing.
                            if (!editing) {
                                view.updateRightViewText(context.getString(R.string.btn_edit));
                                view.notifyRightViewTextVisible(View.VISIBLE);
                            }
                        }
                    } else {
                        view.notifyToast(result);
                    }
                } catch (Exception e) {
                }

            }
        }
    };

    /**
     * When true at a successful set reply, the receiver calls updateSetView once and then resets
     * it.
     */
    public void setNeedUpdateView(boolean needUpdateView) {
        this.needUpdateView = needUpdateView;
    }

    public boolean isNeedUpdateView() {
        return needUpdateView;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public String getImei() {
        return imei;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public String[] getWeekTexts() {
        return weekTexts;
    }
}
