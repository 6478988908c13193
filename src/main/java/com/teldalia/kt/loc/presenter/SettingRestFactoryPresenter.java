/*
 * Drives the factory-reset screen for the current wearer. resetDevice sends a reset package
 * through SocketManager and shows a waiting dialog, and a receiver registered in the constructor
 * reports the outcome. A reset reply with status "0" shows the success hint and sends the view
 * back. The wearer is read once at construction, and release must be called to unregister the
 * receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISettingRestFactoryView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;

public class SettingRestFactoryPresenter {
    private Context context;
    private ISettingRestFactoryView view;
    private Wearer wearer;

    public SettingRestFactoryPresenter(Context context, ISettingRestFactoryView view) {
        this.context = context;
        this.view = view;
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        registerResetReceiver();
    }

    public void showSettingDialog() {
        view.notifyShowSettingDialog();
    }

    public void resetDevice() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // Without a wearer or IMEI nothing is sent and no dialog is shown.
        if (wearer != null && wearer.imei != null) {
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            SocketManager.addResetPkg(wearer.imei);
        }
    }

    private void registerResetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.operationsend");
        filter.addAction("com.teldalia.kt.reset");
        context.registerReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // For operationsend replies only a non-empty msg is shown, and the waiting dialog is
            // left as it is.
            if ("com.teldalia.kt.operationsend".equals(action)) {
                String status = intent.getStringExtra("status");
                String result = intent.getStringExtra("msg");
                if (result != null && !"".equals(result)) {
                    view.notifyToast(result);
                }
            } else if ("com.teldalia.kt.reset".equals(action)) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyToast(context.getString(R.string.setting_success));
                    view.notifyToBack();
                }
                // Any non-empty msg is shown after the success hint, and also when the status is
                // not "0".
                String result = intent.getStringExtra("msg");
                if (result != null && !"".equals(result)) {
                    view.notifyToast(result);
                }
            }
        }
    };

    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }
}
