/*
 * Edits two on/off reminder switches, distance warning and sitting posture, in a copy of the
 * wearer's X2SettingData and sends that copy to the server. loadSetting clones the cached settings
 * or builds fresh ones, updateRemindBackground paints both switches, and the toggle methods flip
 * between 0 and 1 while updating the view. sendSettingToServer posts the JSON through
 * SocketManager, and the reply arrives as the x2settingset broadcast. Only a success reply writes
 * the edited copy back into LoveSdk's x2Settings cache and closes the screen.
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
import com.teldalia.kt.loc.inf.IPostRemindView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

public class PostRemindPresenter {
    private Context context;
    private IPostRemindView view;
    private Wearer wearer;
    /**
     * A clone of the cached entry, so toggles leave the cache unchanged until the server accepts
     * the change.
     */
    private X2SettingData settingData;

    public PostRemindPresenter(Context context, IPostRemindView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any reply first dismisses the sending dialog. On success, settingData is stored
            // under the wearer's imei, replacing the cached entry; then a toast is shown and the
            // view goes back. An empty msg falls back to the generic success text.
            if (action.equals("com.teldalia.kt.x2settingset")) {
                view.notifyDismissDialog();

                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) { // success >> cover
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.setting_success);
                    }
                    view.notifyToast(msg);

                    LoveSdk.getLoveSdk().x2Settings.put(wearer.imei, settingData);

                    view.notifyToBack();

                } else if (Utils.isNotOnLine(status)) {
                    String errMsg = context.getString(R.string.not_online);
                    if (LoveSdk.getLoveSdk().currentWearer != null) {
                        errMsg = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().currentWearer.getWearerName());
                    }
                    view.notifyToast(errMsg);
                } else {
                    String errMsg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        view.notifyToast(errMsg);
                    }
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.x2settingset");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void updateRemindBackground() {
        if (settingData != null) {
            // Only 0 and 1 are mapped; any other value leaves that switch's drawable as it was.
            if (settingData.enabled_dis_warn == 0) {
                view.updateDisRemindBacground(R.drawable.btn_switch_off);
            } else if (settingData.enabled_dis_warn == 1) {
                view.updateDisRemindBacground(R.drawable.btn_switch_on);
            }
            if (settingData.enabled_sit_posture == 0) {
                view.updateSitRemindBacground(R.drawable.btn_switch_off);
            } else if (settingData.enabled_sit_posture == 1) {
                view.updateSitRemindBacground(R.drawable.btn_switch_on);
            }
        }
    }

    /**
     * settingData must already be set by loadSetting. Without network, nothing is sent and no
     * dialog is shown. The dialog shown here is closed only by the x2settingset reply.
     */
    public void sendSettingToServer() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        view.notifyShowDialog(context.getString(R.string.is_sending));
        SocketManager.addX2SettingSetPkg(settingData.getJSONData());
    }

    /**
     * Flips 0 to 1 or 1 to 0 and swaps the drawable to match. Other values, or a null settingData,
     * leave everything unchanged. Example: enabled_dis_warn 0 becomes 1, and the view gets
     * btn_switch_on.
     */
    public void toggleDisRemind() {
        if (settingData != null) {
            if (settingData.enabled_dis_warn == 0) {
                settingData.enabled_dis_warn = 1;
                view.updateDisRemindBacground(R.drawable.btn_switch_on);
            } else if(settingData.enabled_dis_warn == 1) {
                settingData.enabled_dis_warn = 0;
                view.updateDisRemindBacground(R.drawable.btn_switch_off);
            }
        }
    }

    public void loadSetting() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            // clone gives an independent copy to edit. If reading or cloning the cached entry
            // throws, the exception is logged and settingData stays null for the fresh-object
            // branch below.
            try {
                settingData = (X2SettingData) LoveSdk.getLoveSdk().x2Settings.get(wearer.imei).clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fresh settings take the wearer's imei, so they are only created when a wearer is set.
        if (settingData == null && wearer != null) {
            settingData = new X2SettingData();
            settingData.imei = wearer.imei;
        }

        updateRemindBackground();

    }

    /**
     * Unregisters the receiver and drops context and view, after which the receiver can no longer
     * call the view.
     */
    public void release() {
        context.unregisterReceiver(receiver);
        this.context = null;
        this.view = null;
    }

    /**
     * Same flip as toggleDisRemind, applied to enabled_sit_posture and the sit switch drawable.
     */
    public void toggleSitRemind() {
        if (settingData != null) {
            if (settingData.enabled_sit_posture == 0) {
                settingData.enabled_sit_posture = 1;
                view.updateSitRemindBacground(R.drawable.btn_switch_on);
            } else if(settingData.enabled_sit_posture == 1) {
                settingData.enabled_sit_posture = 0;
                view.updateSitRemindBacground(R.drawable.btn_switch_off);
            }
        }
    }

}
