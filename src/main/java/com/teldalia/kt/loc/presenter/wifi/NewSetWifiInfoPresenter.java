/*
 * Edits one saved Wi-Fi entry for the current wearer. setIntentData reads the entry's id, name and
 * password from the "itemBean" extra and fills the view. submitWifiInfo checks the network and the
 * name, then queues a connect-set packet carrying the wearer's IMEI and that id.
 * connectSetReceiver is registered in init and unregistered in onDestroy; when the reply arrives
 * it closes the progress dialog, and on status "0" it shows a toast and leaves the page. The
 * wearer is only resolved in init, so nothing is sent before init has run.
 */
package com.teldalia.kt.loc.presenter.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.CommonBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewSetWifiInfoView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.umeng.analytics.MobclickAgent;

/**
 * Presenter for editing one Wi-Fi entry. It sends the name and password over the socket, then
 * waits for the "com.teldalia.kt.wificonnectset" broadcast before closing the page.
 */
public class NewSetWifiInfoPresenter extends BasePresenter<INewSetWifiInfoView> {

    /**
     * Its IMEI goes into every submit; while it is null, submitWifiInfo sends nothing.
     */
    private Wearer wearer;

    /**
     * Id of the entry being edited, taken from "itemBean". It keeps its initial value when no bean
     * was passed in, and that value is sent unchanged.
     */
    private String beanId = "";

    /**
     * Value handed to the view on the next toggle. It starts true, so the first call passes true
     * and then it flips.
     */
    private boolean infoVisible = true;

    public void toggleInfoVisible() {
        if (!isViewAttached()) {
            return;
        }

        // The value is reported before it is flipped, so successive taps give the view true,
        // false, true and so on.
        getView().notifyInfoVisible(infoVisible);
        infoVisible = !infoVisible;
    }

    /**
     * Sends the entry without waiting; the reply arrives later through connectSetReceiver. An
     * empty name stops with the save-failed toast, while a null or empty password is sent as an
     * empty string.
     */
    public void submitWifiInfo(String wifiNameStr, String wifiPwStr) {
        if (!isViewAttached()) {
            return;
        }

        //首先检测网络，并且弹出提示。
        if (!SocketUtils.hasNetwork(getView().getContext())) {
            getView().notifyToast(R.string.err_network);
            return;
        }

        //WIFI名称:
        if (TextUtils.isEmpty(wifiNameStr)) {
            getView().notifyToast(R.string.save_faild);
            return;
        }

        //密码
        String wifiPw = TextUtils.isEmpty(wifiPwStr) ? "" : wifiPwStr;

        //先发送请求，等待响应后回退。
        if (wearer != null) {
            // The analytics event is recorded only when a packet is actually queued.
            MobclickAgent.onEvent(getView().getContext(), "WIFI");
            SocketManager.addWifiConnectSetPkg(wearer.imei, wifiNameStr, wifiPw, beanId);
            // This dialog stays up until connectSetReceiver closes it when the reply arrives.
            getView().notifyShowDialog(R.string.setting);
        }
    }

    @Override
    public void init() {
        // The receiver is registered before the wearer is resolved. Registration is skipped
        // without a warning when no view is attached.
        initReceiver();

        // Uses the cached currentWearer field first and calls getCurrentWearer() only when that
        // field is null.
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            wearer = LoveSdk.getLoveSdk().currentWearer;
        } else {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
    }

    @Override
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wificonnectset");

        if (isViewAttached()) {
            registerAppReceiver(getView().getContext(), connectSetReceiver, filter);
        }
    }

    private void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 (TIRAMISU), a receiver registered at runtime must declare whether it is
        // exported. RECEIVER_NOT_EXPORTED limits it to broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        unRegisterReceiver();
    }

    @Override
    public void setIntentData(Bundle bundle) {
        // With no attached view, no bundle or no "itemBean" key, beanId keeps its initial value
        // and the view is not filled.
        if (!isViewAttached() || bundle == null || !bundle.containsKey("itemBean")) {
            return;
        }

        Object obj = bundle.get("itemBean");
        if (obj != null) {
            // The extra must be a CommonBean; any other type throws ClassCastException at this
            // cast.
            CommonBean commonBean = (CommonBean) obj;
            beanId = commonBean.id;
            getView().updateInfo(commonBean.wifiName, commonBean.wifiPw);

        }
    }

    @Override
    public void unRegisterReceiver() {
        // Unregisters through the view's context, as initReceiver registered it, and only while
        // the view is attached.
        if (isViewAttached()) {
            getView().getContext().unregisterReceiver(connectSetReceiver);
        }
    }

    BroadcastReceiver connectSetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");

            // Other actions are ignored. The dialog closes before status is checked, so it also
            // closes on failure. A failure with an empty msg shows no toast at all.
            if ("com.teldalia.kt.wificonnectset".equals(action)) {
                if (!isViewAttached()) {
                    return;
                }

                getView().notifyDismissDialog();

                if ("0".equals(status)) {
                    // Example: status "0" with an empty msg shows setting_success, while msg "OK"
                    // shows "OK"; in both cases the page then goes back.
                    String hint = TextUtils.isEmpty(msg) ? context.getString(R.string.setting_success) : msg;
                    getView().notifyToast(hint);
                    getView().notify2Back();
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        getView().notifyToast(msg);
                    }
                }
            }
        }
    };

}
