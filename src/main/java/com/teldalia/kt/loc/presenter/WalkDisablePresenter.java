/*
 * Holds an editable copy of the current wearer's X2 settings, flips its walk flag on request,
 * sends the whole settings JSON over the socket and waits for a broadcast with the result. The
 * constructor registers the receiver; onDestroy unregisters it and drops context and view.
 * loadSettings has to run before toggleWalkDisable, which reads settingData directly. The shared
 * settings map in LoveSdk is overwritten, with a fresh clone, only when the device reports
 * success.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.X2SettingData;
import com.teldalia.kt.loc.inf.IWalkDisableView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

public class WalkDisablePresenter {
    private Context context;
    private IWalkDisableView view;

    private Wearer wearer;
    private X2SettingData settingData;

    public WalkDisablePresenter(Context ctx, IWalkDisableView view) {
        this.context = ctx;
        this.view = view;
        registerSettingReceiver();
    }

    private void registerSettingReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.x2settingset");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver has to declare whether it is exported; this one is
            // non-exported, so broadcasts from other apps do not reach it.
            context.registerReceiver(settingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(settingReceiver, filter);
        }
    }

    BroadcastReceiver settingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.x2settingset")) {
                // The sending dialog is dismissed for every result, whatever the status.
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.setting_success);
                    }
                    view.notifyToast(msg);
                    // A clone is stored, so later toggles on settingData leave the cached entry
                    // alone until the next confirmed result.
                    LoveSdk.getLoveSdk().x2Settings.put(wearer.imei, (X2SettingData) settingData.clone());
                    updateSwitchIcon();
                } else if (Utils.isNotOnLine(status)) {
                    int strId = R.string.not_online;
                    String ms = context.getString(strId);
                    if (LoveSdk.getLoveSdk().currentWearer != null) {
                        ms = String.format(context.getString(strId),
                                LoveSdk.getLoveSdk().currentWearer.getWearerName());
                    }
                    view.notifyToast(ms);
                } else {
                    String ms = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(ms)) {
                        view.notifyToast(ms);
                    }

                }
            }
        }
    };

    /**
     * enabled_walk 0 shows the off switch and any other value shows the on switch; nothing happens
     * before settings are loaded.
     */
    private void updateSwitchIcon() {
        if (settingData != null) {
            if (settingData.enabled_walk == 0) {
                view.updateDistanceRemindArrow(R.drawable.btn_switch_off);
            } else {
                view.updateDistanceRemindArrow(R.drawable.btn_switch_on);
            }
        }
    }

    /**
     * Checks for a network, then flips the flag locally before sending; the receiver later reports
     * success or failure.
     */
    public void toggleWalkDisable() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (settingData.enabled_walk == 0) {
            settingData.enabled_walk = 1;
        } else {
            settingData.enabled_walk = 0;
        }

        view.notifyShowDialog(context.getString(R.string.is_sending));

        SocketManager.addX2SettingSetPkg(settingData.getJSONData());
    }

    public void loadSettings() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            try {
                // A missing map entry makes the clone call throw. The catch then leaves
                // settingData as it was, null on a first load, so the fallback below applies.
                settingData = (X2SettingData) LoveSdk.getLoveSdk().x2Settings.get(wearer.imei).clone();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The fallback takes its imei from the current wearer when there is one.
        if (settingData == null) {
            settingData = new X2SettingData();
            if (wearer != null) {
                settingData.imei = wearer.imei;
            }
        }
        updateSwitchIcon();
    }

    public void onDestroy() {
        context.unregisterReceiver(settingReceiver);
        context = null;
        view = null;
    }
}
