/*
 * Edits the tracker's collision-detection settings: an on/off flag and a sensitivity level from 1
 * to 4. loadSettings reads the current wearer's cached "cillSwh" and "cillLevel" parameters into
 * isOnOff and level and draws them. toggleSwitch and setLevel change only local state.
 * submitSettings sends it as text commands over the socket. The receiver handles the set reply
 * only while activityName is the top activity, and it re-reads state on query replies and pushes.
 * loadSettings must run before anything that reads wearer.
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
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ISettingCrashView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 碰撞设置Presenter
 */

public class SettingCrashPresenter {
    private Context context;
    /**
     * Compared against the top activity so set replies raised from other screens are ignored.
     */
    private String activityName;
    private ISettingCrashView view;
    /**
     * Assigned only in loadSettings. The receiver and sendCrashSetting dereference it.
     */
    private Wearer wearer;
    private List<WearerPara> wearerParas = new ArrayList<WearerPara>();
    private List<WearerPara> delList = new ArrayList<WearerPara>();
    private List<String> keysAddPendingKeys = new ArrayList<String>();
    private WearerPara currentPara;
    /**
     * Level kept as text. It must parse as an integer, because updateLevelHint and
     * sendCrashSetting call parseInt on it.
     */
    private String level = "1";
    private boolean isOnOff = false;
    private boolean isLoad = false;
    /**
     * Command words for levels 1–4, looked up through getLevelName.
     */
    private String[] levelLevelStr = {"one", "two", "three", "four"};

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the set reply is gated on the top-activity check. The query and push branches
            // below run whatever screen is in front.
            if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                if (action.equals("com.teldalia.kt.wearerparaset")) {
                    //隐藏提示
                    view.notifyDismissDialog();
                    //解析数据
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    if ("0".equals(status)) {
                        // On success the cached list is reloaded, and the matching entries' values
                        // are overwritten with the just-sent local state.
                        wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                        if (wearerParas != null && wearerParas.size() > 0) {
                            for (int i = 0; i < wearerParas.size(); i++) {
                                if (wearerParas.get(i).key.equals("cillSwh")) {
                                    wearerParas.get(i).value = isOnOff ? "1" : "0";
                                }
                                if (wearerParas.get(i).key.equals("cillLevel")) {
                                    wearerParas.get(i).value = level;
                                }
                            }
                        }

                        // A message containing "pzjckq" in any case carries its toast text after
                        // the first underscore. "pzjckq_Done" shows "Done", while "pzjckq" alone
                        // falls back to the setting_success string.
                        if (!TextUtils.isEmpty(msg) && msg.toLowerCase().indexOf("pzjckq") != -1) {
                            String pzStr = "";
                            String[] msgParts = msg.split("_");
                            if (msgParts.length > 1) {
                                pzStr = msgParts[1];
                            }
                            if (TextUtils.isEmpty(pzStr)) {
                                pzStr = context.getString(R.string.setting_success);
                            }
                            view.notifyToast(pzStr);
                        } else {
                            view.notifyToast(context.getString(R.string.setting_success));
                        }

                    } else {
                        // An offline device gets a toast with the wearer's name. Local state is
                        // kept so the user can resend.
                        if (Utils.isNotOnLine(status)) {
                            msg = String.format(context.getString(R.string.not_online), wearer.getWearerName());
                            view.notifyToast(msg);
                        } else {
                            if (!TextUtils.isEmpty(msg))
                                view.notifyToast(msg);
                        }
                    }
                }
            }
            // Query and push handling are identical. Both copy cached values into the fields and
            // redraw. An empty list leaves the screen untouched.
            if (action.equals("com.teldalia.kt.wearerparaquery")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                    if (wearerParas != null && wearerParas.size() > 0) {
                        for (int i = 0; i < wearerParas.size(); i++) {

                            if (wearerParas.get(i).key.equals("cillSwh")) {
                                // Only "1" and "0" change the flag, and any other value keeps the
                                // previous one.
                                if (wearerParas.get(i).value.equals("1")) {
                                    isOnOff = true;
                                } else if (wearerParas.get(i).value.equals("0")) {
                                    isOnOff = false;
                                }
                            }
                            // Copied as-is with no validation, so a non-numeric cached value makes
                            // updateLevelHint throw.
                            if (wearerParas.get(i).key.equals("cillLevel")) {
                                level = wearerParas.get(i).value;
                            }
                        }
                        updateSwitchView();
                        updateLevelHint();
                    }
                }
            } else if (action.equals("com.teldalia.kt.wearerparapush")) {
                wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                if (wearerParas != null && wearerParas.size() > 0) {
                    for (int i = 0; i < wearerParas.size(); i++) {

                        if (wearerParas.get(i).key.equals("cillSwh")) {
                            if (wearerParas.get(i).value.equals("1")) {
                                isOnOff = true;
                            } else if (wearerParas.get(i).value.equals("0")) {
                                isOnOff = false;
                            }
                        }
                        if (wearerParas.get(i).key.equals("cillLevel")) {
                            level = wearerParas.get(i).value;
                        }
                    }
                    updateSwitchView();
                    updateLevelHint();
                }
            }
        }
    };

    /**
     * Registers immediately, so the owner must call unregisterReceiver exactly once.
     */
    public SettingCrashPresenter(Context context, String activityName, ISettingCrashView view) {
        this.context = context;
        this.activityName = activityName;
        this.view = view;
        registerReceiver();
    }

    /**
     * On shows the level controls and off hides them.
     */
    private void updateSwitchView() {
        if (isOnOff) {
            view.updateBtnOnOffBackground(R.drawable.new_switch_on);
            view.updateSettingCrashVisible(View.VISIBLE);
        } else {
            view.updateBtnOnOffBackground(R.drawable.new_switch_off);
            view.updateSettingCrashVisible(View.GONE);
        }
    }

    /**
     * Level 0 is drawn as 4. Levels 1–4 each set a hint string and a seek-bar position of 2, 35,
     * 68 or 98. Any other value leaves both unchanged.
     */
    private void updateLevelHint() {
        int level = 4;
        if (Integer.parseInt(this.level) == 0) {
            level = 4;
        } else {
            level = Integer.parseInt(this.level);
        }
        if (level == 1) {
            view.updateCrashHint(context.getString(R.string.set_crash_hint1));
            view.updateSeekBar(2);
        } else if (level == 2) {
            view.updateCrashHint(context.getString(R.string.set_crash_hint2));
            view.updateSeekBar(35);
        } else if (level == 3) {
            view.updateCrashHint(context.getString(R.string.set_crash_hint3));
            view.updateSeekBar(68);
        } else if (level == 4) {
            view.updateCrashHint(context.getString(R.string.set_crash_hint4));
            view.updateSeekBar(98);
        }
    }

    /**
     * Converts a 1-based level to an array index. For example, 3 becomes index 2, giving "three",
     * while 0, negatives and anything above 4 fall back to "one".
     */
    private String getLevelName(int level) {
        if (level >= 1) level -= 1;
        if (level < 0 || level >= levelLevelStr.length)
            level = 0;
        return levelLevelStr[level];
    }

    /*-------------------------------------挂载生命周期------------------------------------*/
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wearerparaset");
        filter.addAction("com.teldalia.kt.wearerparaquery");
        filter.addAction("com.teldalia.kt.wearerparapush");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Nulls context and view, so later calls into this presenter will throw.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * Turning on sends two packets, an enable command followed by a level command. Turning off
     * sends a single disable command. The dialog shown afterwards is closed by the wearerparaset
     * reply.
     */
    private void sendCrashSetting() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (isOnOff) {
            String pzjcKqCmd = "kt*pzjc*kq*" + wearer.imei + "*";
            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_PZJC_KQ, wearer.imei, pzjcKqCmd);
            // For example, level "2" with imei 123 builds "kt*pzjc*dj*two*123*".
            pzjcKqCmd = "kt*pzjc*dj*" + getLevelName(Integer.parseInt(level)) + "*" + wearer.imei + "*";
            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_PZJC_DJ, wearer.imei, pzjcKqCmd);
        } else {
            String pzjcKqCmd = "kt*pzjc*gb*" + wearer.imei + "*";
            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_PZJC_GB, wearer.imei, pzjcKqCmd);
        }
        view.notifyShowDialog(context.getString(R.string.setting));
    }
    /*---------------------------------------------逻辑操作------------------------------------*/

    public void loadSettings() {
        // Throws if there is no current wearer. With no cached parameters the defaults stay in
        // place (off, level "1") and nothing is redrawn.
        wearer = LoveSdk.getLoveSdk().currentWearer;
        wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);

        if (wearerParas != null && wearerParas.size() > 0) {
            for (int i = 0; i < wearerParas.size(); i++) {

                if (wearerParas.get(i).key.equals("cillSwh")) {
                    if (wearerParas.get(i).value.equals("1")) {
                        isOnOff = true;
                    } else if (wearerParas.get(i).value.equals("0")) {
                        isOnOff = false;
                    }
                }
                if (wearerParas.get(i).key.equals("cillLevel")) {
                    level = wearerParas.get(i).value;
                }
            }
            updateSwitchView();
            updateLevelHint();
        }
    }

    /**
     * Redraws for the new state before flipping the flag. Switching on also redraws the level hint
     * from the current level.
     */
    public void toggleSwitch() {
        if (!isOnOff) {
            view.updateBtnOnOffBackground(R.drawable.new_switch_on);
            view.updateSettingCrashVisible(View.VISIBLE);
            updateLevelHint();
        } else {
            view.updateBtnOnOffBackground(R.drawable.new_switch_off);
            view.updateSettingCrashVisible(View.GONE);
        }
        isOnOff = !isOnOff;
    }

    /**
     * Stores the value unchecked. It is sent only when submitSettings is called.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public void submitSettings() {
        sendCrashSetting();
    }
}
