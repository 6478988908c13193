/*
 * Manages the alarm list of the current wearer's device: it loads the list from a per-IMEI cache,
 * queries and saves it over the socket layer, and edits the weekday masks. The receiver registered
 * in the constructor handles three broadcasts. A successful set stores the current list in the
 * cache and reloads it, while query and push results copy the cached list into the screen. A week
 * mask is a string of '0' and '1' whose index i matches weekNames[i], and queryAlarmRings loads
 * weekNames, so it must run before the week dialog is used. loadAlarmRings sets imei and wearer
 * for the later socket calls, and release must be called to unregister the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISettingAlarmRingView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingAlarmRingPresenter {
    private Context context;
    private ISettingAlarmRingView view;
    private String imei;
    private Wearer wearer;


    /**
     * The list being edited; after a load or query it can be the very list object held in the
     * cache.
     */
    public List<AlarmRing> alarmRings = new ArrayList<AlarmRing>();
    /**
     * Filled by queryAlarmRings; index i names the day for character i of a week mask.
     */
    public String[] weekNames;
    public Map<String, Integer> weekStates = new HashMap<String, Integer>();

    /**
     * For a set result, status "0" means success. A status that Utils.isNotOnLine accepts shows
     * the wearer-offline message, and any other status shows the server msg unless it is empty or
     * the literal "null".
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.teldalia.kt.alarmringset")) {
                view.notifyDismissDialog();
                view.toFirstView();
                String status = intent.getStringExtra("status");

                if ("0".equals(status)) {

                    // alarmRings here is the list saveAlarmRings sent, so the cache takes the
                    // saved alarms before loadAlarmRings reads them back.
                    LoveSdk.getLoveSdk().alarmRingMap.put(imei, alarmRings);
                    view.notifyToast(context.getString(R.string.setting_success));
                    loadAlarmRings();
                } else if (Utils.isNotOnLine(status)) {
                    String errorStr = String.format(context.getString(R.string.not_online), wearer.getWearerName());
                    view.notifyToast(errorStr);
                } else {
                    String msg = intent.getStringExtra("msg");
                    if (msg != null && !msg.isEmpty() && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }

            }else if (action.equals("com.teldalia.kt.alarmringquery") || action.equals("com.teldalia.kt.alarmringpush")) {
                // Query and push are handled alike: they only copy the cached list. A missing or
                // empty cache entry leaves the current list unchanged, and exceptions are ignored.
                view.notifyDismissDialog();

                try {
                    if (imei != null && LoveSdk.getLoveSdk().alarmRingMap.get(imei) != null) {
                        if (LoveSdk.getLoveSdk().alarmRingMap.get(imei).size() > 0) {
                            // alarmRings now is the cached list object itself, so later in-place
                            // edits of it also change the cache.
                            alarmRings = LoveSdk.getLoveSdk().alarmRingMap.get(imei);
                            view.notifyAdapterDataChanged(alarmRings);
                        }
                    }
                }catch (Exception e){

                }

            }


        }

    };
    /**
     * An empty list is not pushed to the adapter.
     */
    private void refreshAdapter() {
        if (alarmRings != null && alarmRings.size() > 0) {
            view.notifyAdapterDataChanged(alarmRings);
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.alarmringquery");
        filter.addAction("com.teldalia.kt.alarmringset");
        filter.addAction("com.teldalia.kt.alarmringpush");

        context.registerReceiver(receiver, filter);
    }
    /**
     * The receiver is live as soon as the presenter exists and stays registered until release.
     */
    public SettingAlarmRingPresenter(Context context, ISettingAlarmRingView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void showSaveButton() {
        view.updateRightViewText(context.getString(R.string.setting_save));
    }

    /**
     * 添加闹铃
     */
    public void addAlarmRing(List<AlarmRing> list) {
        // Copies the incoming entries into a new list, so the caller's list is not changed. With
        // three entries a fourth default AlarmRing("0001") is appended; with four or more the add
        // is refused with a hint, which keeps the list at four at most.
        List<AlarmRing> alarmRing_Last = new ArrayList<AlarmRing>();
        alarmRing_Last.clear();
        if (list != null && list.size() > 0) {
            for (AlarmRing alarmRing : list
                    ) {
                alarmRing_Last.add(alarmRing);
            }
        }

        if (alarmRing_Last.size() < 4) {
            alarmRing_Last.add(new AlarmRing("0001"));
            view.notifyAdapterDataChanged(alarmRing_Last);
            alarmRings = alarmRing_Last;
            view.updateRightViewText(context.getString(R.string.btn_save));
        } else {
            String msg = context.getString(R.string.set_alarm_hint1);
            view.notifyToast(msg);
        }

    }

    public String[] getWeekNames() {
        return weekNames;
    }

    /**
     * 请求设备闹铃设置
     */
    public void queryAlarmRings() {
        // The loading dialog stays up until a query or push broadcast dismisses it.
        weekNames = context.getResources().getStringArray(R.array.week_text2);
        view.notifyShowDialog(context.getString(R.string.setting));
        SocketManager.addTrackerAlarmRingQueryPkg(imei);
    }

    /**
     * 加载目前的闹铃
     */
    public void loadAlarmRings() {
        // Takes the cached list for the current wearer when it is non-empty; otherwise the list
        // already held is kept.
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer != null) {
            imei = wearer.imei;
            if (imei != null && LoveSdk.getLoveSdk().alarmRingMap.get(imei) != null) {
                if (LoveSdk.getLoveSdk().alarmRingMap.get(imei).size() > 0) {

                    alarmRings = LoveSdk.getLoveSdk().alarmRingMap.get(imei);
                }
            }
        }
        // An empty list gets one default AlarmRing("0630") added to the list object already held.
        if (alarmRings == null || alarmRings.size() < 1) {
            alarmRings.add(new AlarmRing("0630"));
        }

        refreshAdapter();
        view.updateRightViewText(context.getString(R.string.btn_save));
        view.updateRightViewTextVisible(View.VISIBLE);
    }

    /**
     * 根据确认设定的星期几来更新AlarmRing和Adapter
     */
    public void updateWeekDays(Map<String, Integer> weekStates, AlarmRing ring, int positions) {

        // Builds the mask by walking weekNames in order for weekStates.size() entries, e.g. states
        // 1,1,1,1,1,0,0 give "1111100". The mask is written to both ring and the entry at
        // positions.
        this.weekStates = weekStates;
        String weekdays = "";
        for (int i = 0; i < this.weekStates.size(); i++) {
            if (this.weekStates.get(weekNames[i]) ==  1) {
                weekdays = weekdays + "1";
            } else {
                weekdays = weekdays + "0";
            }
        }
        ring.week = weekdays;
        alarmRings.get(positions).week = ring.week;

        String weeks = "";
        if(!TextUtils.isEmpty(weekdays)){

            char[] chars = weekdays.toCharArray();
            if (chars != null || chars.length > 0) {

                int selectWeeks = 0;
                for (int i = 0; i < chars.length; i++) {

                    // 49 is the character '1'; selected day names are joined with "、".
                    if (chars[i] == 49) {

                        selectWeeks = selectWeeks + 1;

                        if (!TextUtils.isEmpty(weeks)) {
                            weeks = weeks + "、" + getWeekNames()[i];
                        } else {
                            weeks = weeks + getWeekNames()[i];
                        }
                    }

                }
                // When all seven days are selected, the joined names are replaced by a single
                // string resource.
                if(selectWeeks==7 ){
                    weeks =context.getString(R.string.new_localert_tv_hint20);
                }
            }
        }

        view.updateWeekTv(weeks);
        view.notifyAdapterFresh();
    }

    public void release() {
        // Unregistering here stops broadcasts from reaching a view that is about to be nulled.
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }


    /**
     * 显示星期设置的对话框
     */
    public void showWeekDialog(AlarmRing ring) {

        // Rebuilds the day-to-state map from the ring's mask; a ring with an empty mask shows no
        // dialog.
        weekStates.clear();

        if (!TextUtils.isEmpty(ring.week)) {
            char[] chars = ring.week.toCharArray();
            if (chars == null || chars.length < 1) {
                return;
            }

            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == 49) {
                    weekStates.put(weekNames[i], 1);
                } else {
                    weekStates.put(weekNames[i], 0);
                }
            }
        } else {
            return;
        }
        view.notifyShowMyDialog(weekStates, ring);
    }

    /**
     * 依据修改后的闹铃设置来更新服务器，时间重复时提示
     */
    public void saveAlarmRings(List<AlarmRing> Rings_All) {
        // Without a network connection nothing is sent and the list stays unchanged.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // Each ring is copied with its time, enabled flag and mask, plus the constant 3.
        List<AlarmRing> Rings = new ArrayList<AlarmRing>();
        for (int i = 0; i < Rings_All.size(); i++) {
            Rings.add(new AlarmRing(Rings_All.get(i).time, Rings_All.get(i).isEnabled(), Rings_All.get(i).week, 3));
        }
        boolean duplicate = false;
        // Times are compared as numbers, so "0630" and "630" count as the same; any clash cancels
        // the save with a hint.
        for (int i = 0; i < Rings.size(); i++) {
            long r = Long.valueOf(Rings.get(i).time);
            for (int j = 0; j < Rings.size(); j++) {
                if (i != j) {
                    long d = Long.valueOf(Rings.get(j).time);
                    if (r == d) {
                        duplicate = true;
                    }
                }
            }
            if (duplicate) {
                String msg = context.getString(R.string.set_alarm_hint2);
                view.notifyToast(msg);
                return;
            }
        }

        view.notifyShowDialog(context.getString(R.string.setting));
        // Replacing alarmRings before sending means a later success broadcast caches exactly this
        // list.
        alarmRings = Rings;
        SocketManager.addTrackerAlarmRingSetPkg(imei, Rings);
    }
}
