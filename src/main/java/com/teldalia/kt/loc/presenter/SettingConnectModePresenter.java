/*
 * Shows and changes the tracker's connection mode, one of three choices. The selectMode methods
 * and loadConnectMode route a mode through applyConnectMode, which updates the three-slot view and
 * stores connectMode. sendConnectMode queues that stored value on the socket. The receiver
 * registered in the constructor handles the set reply and pushes. On success it returns to the
 * previous screen and caches the value. On failure it toasts and reloads the cached mode. The
 * owner must call unregisterReceiver.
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
import com.teldalia.kt.loc.inf.ISettingConnectModeView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * 模式设置Presenter
 */

public class SettingConnectModePresenter {
    private Context context;
    private ISettingConnectModeView view;
    /**
     * Starts at 0, so sending before any load or selection sends mode 0.
     */
    private int connectMode = 0;

    BroadcastReceiver connectModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // There is no try/catch here, so each read of the current wearer checks it for null.
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.connectmodeset")) {
                //隐藏提示
                view.notifyDismissDialog();
                //解析数据
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Status "0" is acceptance. The screen is closed first, and then the value is
                // saved under "connectMode" in the current wearer's cached parameters.
                if ("0".equals(status)) {
                    //返回上级界面
                    view.notifyToBack();
                    //更新模式设置
                    if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(LoveSdk.getLoveSdk().getCurrentWearer().imei,
                                "connectMode", String.valueOf(connectMode), -1);
                    }
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.setting_success);
                    }
                    view.notifyToast(msg);
                } else {
                    if (Utils.isNotOnLine(status)) {
                        msg = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk()
                                .getCurrentWearer() == null ? "" : LoveSdk.getLoveSdk().getCurrentWearer().getWearerName());
                        view.notifyToast(msg);
                    } else {
                        if (!TextUtils.isEmpty(msg))
                            view.notifyToast(msg);
                        // Reloads the cached mode so the view drops the user's rejected choice.
                        loadConnectMode();
                    }
                }
            } else if (action.equals("com.teldalia.kt.connectmodepush")) {
                // A push has already refreshed the cache, so the view only needs to re-read it.
                loadConnectMode();
            }
        }
    };

    /**
     * Registration in the constructor means each instance must later call unregisterReceiver.
     */
    public SettingConnectModePresenter(Context context, ISettingConnectModeView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.connectmodeset");
        filter.addAction("com.teldalia.kt.connectmodepush");
        context.registerReceiver(connectModeReceiver, filter);
    }

    /**
     * Throws for a missing current wearer or a non-numeric value are caught inside the try and
     * ignored, leaving the view as it was.
     */
    public void loadConnectMode() {
        try {
            List<WearerPara> list = LoveSdk.getLoveSdk().trackerData.getWearerSets(LoveSdk.getLoveSdk()
                    .getCurrentWearer().imei);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {

                    if (list.get(i).key.equals("connectMode")) {
                        if (list.get(i).value != null && list.get(i).value != "") {
                            applyConnectMode(Integer.valueOf(list.get(i).value));
                        }


                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * After this, context and view are null, and any method that touches them will throw.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(connectModeReceiver);
        context = null;
        view = null;
    }

    /**
     * The slots take 0 or 8, Android's View.VISIBLE and View.GONE. For example, mode 1 shows only
     * the middle slot, and a mode outside 0–2 changes no slot but is still stored.
     */
    private void applyConnectMode(int mode) {
        if (mode == 0) {
            view.updateUI(0, 8, 8);
        } else if (mode == 1) {
            view.updateUI(8, 0, 8);
        } else if (mode == 2) {
            view.updateUI(8, 8, 0);
        }
        this.connectMode = mode;
    }

    /**
     * Selecting only updates the screen and the field. Nothing reaches the device until
     * sendConnectMode.
     */
    public void selectModeZero() {
        connectMode = 0;
        applyConnectMode(0);
    }

    public void selectModeOne() {
        connectMode = 1;
        applyConnectMode(1);
    }

    public void selectModeTwo() {
        connectMode = 2;
        applyConnectMode(2);
    }

    public void sendConnectMode() {
        try {
            if (!SocketUtils.hasNetwork(context)) {
                view.notifyToast(context.getString(R.string.err_network));
                return;
            }
            // With no current wearer this line throws, which the try swallows, so no dialog
            // appears.
            SocketManager.addTrackerConnectModeSetPkg(LoveSdk.getLoveSdk().getCurrentWearer().imei, connectMode);
            view.notifyShowDialog(context.getString(R.string.setting));
        } catch (Exception e) {
        }
    }
}
