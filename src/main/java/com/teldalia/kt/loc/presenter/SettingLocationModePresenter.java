/*
 * Shows and sets a wearer's location mode. loadWearer reads the cached parameters for the current
 * wearer and passes any locMode value to updateMode, which stores it in currentMode and updates
 * the view. Query and push broadcasts repeat that scan when new parameters arrive. exitEditMode
 * sends currentMode together with the cached sleep period and location interval. The workmodeset
 * reply then closes the dialog, toasts the result and leaves the screen.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ISettingLoctionModeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingLocationModePresenter {
    private Context context;
    private Wearer wearer;
    private ISettingLoctionModeView view;
    /**
     * Last parameter list read from the SDK's tracker data for this wearer. It is overwritten on
     * each load, on each parameter broadcast and on each send.
     */
    private List<WearerPara> wearerParas = new ArrayList<WearerPara>();
    private List<WearerPara> pendingParas = new ArrayList<WearerPara>();
    private List<String> workModes = new ArrayList<String>();

    private WearerPara locModePara;

    /**
     * Mode code kept as a string. When sent, "0", "1" and "2" each log their own analytics event,
     * and other values are sent without one.
     */
    private String currentMode = "0";

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.wearerworkmodeset".equals(action)) {//定位模式设置
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.setting_success);
                    }
                    view.notifyToast(msg);
                } else if (Utils.isNotOnLine(status)) {

                    // An offline status replaces any server message with the offline text
                    // formatted with the wearer's name.
                    msg = String.format(context.getString(R.string.not_online), wearer.getWearerName());
                    view.notifyToast(msg);
                } else if (!TextUtils.isEmpty(msg)) {

                    view.notifyToast(msg);
                }
                // Going back happens after every set reply, success or not.
                view.notifyToBack();
            } else if ("com.teldalia.kt.wearerparaquery".equals(action)) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    // Exceptions while reading the cached parameters are swallowed, so the shown
                    // mode keeps whatever value it last got.
                    try {

                        if (null != wearer) {
                            wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);

                            if (wearerParas != null && wearerParas.size() > 0) {
                                for (int i = 0; i < wearerParas.size(); i++) {
                                    // If several locMode entries exist, the last one wins, because
                                    // each one calls updateMode.
                                    if (wearerParas.get(i).key.equals("locMode"))
                                        updateMode(wearerParas.get(i).value);
                                }
                            }

                        }

                    } catch (Exception ex) {
                    }
                }
            } else if ("com.teldalia.kt.wearerparapush".equals(action) && null != wearer) {
                // Reached only once a wearer is loaded. Unlike the query branch, no status is
                // checked here.
                wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
                if (wearerParas != null && wearerParas.size() > 0) {
                    for (int i = 0; i < wearerParas.size(); i++) {
                        if ("locMode".equals(wearerParas.get(i).key))
                            updateMode(wearerParas.get(i).value);
                    }
                }
            }
        }

    };

    public SettingLocationModePresenter(Context context, ISettingLoctionModeView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wearerworkmodeset");
        intentFilter.addAction("com.teldalia.kt.wearerparaquery");
        intentFilter.addAction("com.teldalia.kt.wearerparapush");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds the mode request from currentMode plus the wearer's cached settings, and falls back
     * to defaults for any value that is absent.
     */
    private void sendWorkMode() {

        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        if (null == wearer) {
            return;
        }

        if (currentMode.equals("0")) {
            MobclickAgent.onEvent(context, "JQDW");
        } else if (currentMode.equals("1")) {
            MobclickAgent.onEvent(context, "ZCDW");
        } else if (currentMode.equals("2")) {
            MobclickAgent.onEvent(context, "SDDW");
        }

        pendingParas = new ArrayList<WearerPara>();
        locModePara = new WearerPara("locMode", currentMode, 1);
        pendingParas.add(locModePara);
        // Defaults used when the cache lacks a value: a period of start "0001" and end "0600", and
        // an interval of 3.
        String sleepPeriod = "00010600";
        int setInterval = 3;
        if (!TextUtils.isEmpty(wearer.imei))
            wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);

        if (wearerParas != null && wearerParas.size() > 0) {
            for (WearerPara p : wearerParas) {
                if (p.key.equals("sleepPeriod")) {
                    sleepPeriod = p.value;
                }
                if (p.key.equals("locInterval")) {
                    // A cached locInterval is multiplied by 60 before sending, so 5 goes out as
                    // "300". The default 3 is sent unmultiplied.
                    setInterval = Integer
                            .parseInt(p.value);
                    setInterval = setInterval * 60;

                }
            }
        }

        // The sleep-period flag is true only when the SDK reports exactly 1.
        boolean isEnable = LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(wearer.imei, "sleepPeriod") == 1;
        String start = "0001";
        String end = "0600";
        // An 8-character period is split into two 4-character halves, so "22000700" gives start
        // "2200" and end "0700". Any other length keeps the defaults.
        if (sleepPeriod.length() == 8) {
            start = sleepPeriod.substring(0, 4);
            end = sleepPeriod.substring(4, 8);
        }
        // Devices supporting week repeat get the HV packet. It also carries the locSwh status and
        // the first cached location period, or QuietTime(0, 1, "0700", "1900") when none is
        // cached.
        if (FunUtils.isTrackerSupportWeekRepeat(wearer.imei)) {
            boolean locSwhEnable = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(wearer.imei, "locSwh");
            QuietTime quietTime = null;
            if (LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.size() > 0 && LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei) != null && LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).size() > 0)
                quietTime = LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.get(wearer.imei).get(0);
            if (quietTime == null) {
                quietTime = new QuietTime(0, 1, "0700", "1900");
            }
            SocketManager.addSetWorkModeHVPkg(wearer.imei, currentMode, String.valueOf(setInterval), start, end, isEnable, locSwhEnable, quietTime);
        } else {
            SocketManager.addSetWorkModePkg(wearer.imei, currentMode, String.valueOf(setInterval), start, end, isEnable);
        }
        // The dialog stays up until the workmodeset reply dismisses it.
        view.notifyShowDialog(context.getString(R.string.setting));
    }


    /**
     * Stores the mode and asks the view to show it. The value is not checked against the known
     * modes.
     */
    public void updateMode(String mode) {
        currentMode = mode;
        view.updateTextViewByType(mode);
        currentMode = mode;
    }

    public void loadWearer() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (null != wearer) {
            wearerParas = LoveSdk.getLoveSdk().trackerData.getWearerSets(wearer.imei);
            if (wearerParas != null && wearerParas.size() > 0) {
                for (int i = 0; i < wearerParas.size(); i++) {
                    if (wearerParas.get(i).key.equals("locMode"))
                        updateMode(wearerParas.get(i).value);
                }
            }
            // When the device does not report Gen3up support, the view also gets updateUI.
            if (!FunUtils.isTrackerSupportGen3up(wearer.imei)) {
                view.updateUI();
            }
        }
    }

    /**
     * Must be the last call, since the receiver is unregistered and the context and view are
     * nulled.
     */
    public void destroy() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * Leaving edit mode is what sends the chosen mode, so a selection takes effect only through
     * this call.
     */
    public void exitEditMode() {
        sendWorkMode();
    }
}
