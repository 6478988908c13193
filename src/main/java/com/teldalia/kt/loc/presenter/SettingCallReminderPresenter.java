/*
 * Keeps the tracker's incoming-call ring mode on screen and in sync with the device. The
 * constructor registers a receiver for two broadcasts: a reply to a ring-mode set request and a
 * ring-mode push. updateRingMode records the chosen mode in the ringMode field and updates the
 * screen. sendRingMode queues that value on the socket and shows a waiting dialog. The set reply
 * closes the dialog. It then either stores the value in the wearer's cached parameters or reloads
 * the cached state through refreshState. unregisterReceiver must be called once, and it ends the
 * presenter's use.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ISettingCallReminderView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * 铃声设置Presenter
 */
public class SettingCallReminderPresenter {
    private Context context;
    private ISettingCallReminderView view;
    /**
     * Pending mode, written only by updateRingMode. It is what sendRingMode sends and what a
     * successful reply saves under "ringMode".
     */
    private int ringMode;

    /**
     * Any exception inside onReceive is caught and dropped, so a null action or a missing current
     * wearer simply ends handling.
     */
    BroadcastReceiver ringModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("com.teldalia.kt.ringmodeset")) {
                    view.notifyDismissDialog();
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    // Status "0" means the device accepted the value, so the field's mode becomes
                    // the cached "ringMode" for the current wearer's imei.
                    if ("0".equals(status)) {
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(LoveSdk.getLoveSdk().getCurrentWearer().imei,
                                "ringMode", String.valueOf(ringMode), -1);
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.setting_success);
                        }
                        view.notifyToast(msg);
                    } else {
                        // For an offline device the toast names the wearer and the screen is left
                        // as the user set it. Other failures reload the cached mode instead.
                        if (Utils.isNotOnLine(status)) {
                            msg = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk()
                                    .getCurrentWearer().getWearerName());
                            view.notifyToast(msg);
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                view.notifyToast(msg);
                            }
                            // Puts the screen back to the stored mode after a rejected set,
                            // because the view still shows the user's unsent choice.
                            refreshState();
                        }
                    }
                } else if (action.equals("com.teldalia.kt.ringmodepush")) {
                    // A push has already updated the cache, so reloading is enough.
                    refreshState();
                }
            } catch (Exception e) {
            }

        }
    };

    /**
     * Registration happens here. Every instance therefore needs a matching unregisterReceiver
     * call, or the receiver stays registered on the context.
     */
    public SettingCallReminderPresenter(Context context, ISettingCallReminderView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    /*-------------------------------------挂载生命周期------------------------------------*/
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.ringmodeset");
        filter.addAction("com.teldalia.kt.ringmodepush");
        context.registerReceiver(ringModeReceiver, filter);
    }

    /**
     * Scans the cached parameters for the "ringMode" key and applies its value. A non-numeric
     * value throws inside the try and is ignored. After that, the shock-support flag is pushed to
     * the view whenever a current wearer with a non-empty imei exists.
     */
    public void refreshState() {
        try {
            List<WearerPara> list = LoveSdk.getLoveSdk().trackerData.getWearerSets(LoveSdk.getLoveSdk()
                    .getCurrentWearer().imei);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {

                    if (list.get(i).key.equals("ringMode")) {
                        if (!TextUtils.isEmpty(list.get(i).value)) {
                            updateRingMode(Integer.valueOf(list.get(i).value));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        if (LoveSdk.getLoveSdk().currentWearer != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei)) {
            if (FunUtils.isTrackerSupportShock(LoveSdk.getLoveSdk().currentWearer.imei)) {
                if(this.view != null) this.view.updateSupportShock(true);
            }else {
                if(this.view != null) this.view.updateSupportShock(false);
            }
        }
    }

    /**
     * Nulls context and view after unregistering, so sendRingMode or updateRingMode must not be
     * called afterwards.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(ringModeReceiver);
        context = null;
        view = null;
    }

    /*---------------------------------------------逻辑操作------------------------------------*/
    public void sendRingMode() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // Only queues the packet. The result arrives later as the ringmodeset broadcast, which
        // dismisses the dialog shown next.
        SocketManager.addTrackerRingModeSetPkg(LoveSdk.getLoveSdk().getCurrentWearer().imei, ringMode);
        view.notifyShowDialog(context.getString(R.string.setting));
    }
    /*--------------------------------------------刷新界面------------------------------------*/

    public void updateRingMode(int ringMode) {
        // The view's four slots take 0 or 8, the values of Android's View.VISIBLE and View.GONE.
        // For example, mode 2 shows only the first slot and mode 0 only the third.
        switch (ringMode) {
            case 0:
                view.updateUI(8, 8, 0, 8);
                break;
            case 1:
                view.updateUI(8, 0, 8, 8);
                break;
            case 2:
                view.updateUI(0, 8, 8, 8);
                break;
            case 3:
                view.updateUI(8, 8, 8, 0);
                break;
            default:
                break;
        }
        // Stored even for a mode outside 0–3. In that case the screen is left unchanged, but the
        // value is still sent and saved.
        this.ringMode = ringMode;
    }

}
