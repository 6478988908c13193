/*
 * Shows the Wi-Fi networks around the current wearer, merged with the wearer's saved entries.
 * queryAroundWifi shows a dialog and queues a query packet. wifiListReceiver parses the JSON in
 * the "aroundwifiquery" reply into aroundWifiBean and passes it to the view together with the
 * saved list from the "setList" extra. Saved-entry pushes update that list, or add to it, through
 * onWifiSetPush. openWifiInfo copies a saved password and id onto the tapped network before
 * opening the info page. Both broadcast actions are dropped unless the view's class is the top
 * activity, though the query reply closes the dialog first.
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
import com.teldalia.kt.loc.data.AroundWifiBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WifiSetBean;
import com.teldalia.kt.loc.data.WifiSetPushBean;
import com.teldalia.kt.loc.inf.INewSetWifiListView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NewSetWifiListPresenter extends BasePresenter<INewSetWifiListView> {

    /**
     * Its IMEI addresses the nearby query; when it is null or its IMEI is empty, queryAroundWifi
     * sends no packet.
     */
    private Wearer wearer;

    /**
     * The last nearby-Wi-Fi reply that was parsed. It is null until the first successful query,
     * and openWifiInfo does nothing while it is null.
     */
    private AroundWifiBean aroundWifiBean;

    /**
     * Saved entries passed in through setIntentData. The list may stay null, and onWifiSetPush
     * changes it in place.
     */
    private List<WifiSetBean.WifisBean> wifiSetList;

    /**
     * position indexes aroundWifiBean.wifis, so it must be within that list's bounds.
     */
    public void openWifiInfo(int position) {
        if (aroundWifiBean == null) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        AroundWifiBean.WifisBean wifisBean = aroundWifiBean.wifis.get(position);

        //添加已经存储的密码信息。
        for (WifiSetBean.WifisBean wifisBeanTemp : wifiSetList != null ? wifiSetList : new ArrayList<WifiSetBean.WifisBean>()) {
            if (wifisBeanTemp.wifiName.equals(wifisBean.wifiName)) {
                wifisBean.wifiPw = wifisBeanTemp.wifiPassword;
                wifisBean.wifiId = wifisBeanTemp.id + "";
            }
        }

        if (wifisBean != null) {
            getView().intent2InfoActivity(wifisBean);
        }

    }

    public Wearer getWearer() {
        return wearer;
    }

    /**
     * Does nothing when there is no saved list or it is empty, so a push never creates the first
     * entry. Otherwise, every entry with the pushed name gets the new status, password, IMEI and
     * id, and a new entry is appended only when none matched.
     */
    public void onWifiSetPush(WifiSetPushBean wifiSetPush) {
        if (wifiSetList == null || wifiSetList.size() <= 0)
            return;

        //存在的话直接修改，如果不存在，新增，都是放到wifiSetList用于显示
        boolean isExist = false;
        for (int i = 0; i < wifiSetList.size(); i++) {
            if (wifiSetList.get(i).wifiName.equals(wifiSetPush.wifiName)) {
                wifiSetList.get(i).status = wifiSetPush.status;
                wifiSetList.get(i).wifiPassword = wifiSetPush.wifiPassword;
                wifiSetList.get(i).imei = wifiSetPush.imei;
                // The pushed id and memberId are parsed with Long.valueOf; text that is not a
                // number throws NumberFormatException.
                wifiSetList.get(i).id = Long.valueOf(wifiSetPush.id);
                isExist = true;
            }
        }

        //不存在则添加
        if (!isExist) {
            WifiSetBean.WifisBean wifisBean = new WifiSetBean.WifisBean();
            wifisBean.id = Long.valueOf(wifiSetPush.id);
            wifisBean.imei = wifiSetPush.imei;
            wifisBean.wifiPassword = wifiSetPush.wifiPassword;
            wifisBean.status = wifiSetPush.status;
            wifisBean.wifiName = wifiSetPush.wifiName;
            wifisBean.memberId = Long.valueOf(wifiSetPush.memberId);

            wifiSetList.add(wifisBean);
        }

        if (isViewAttached()) {
            // The view gets the current nearby bean together with the updated saved list, and
            // aroundWifiBean may still be null at this point.
            getView().updateWifiListInfo(aroundWifiBean, wifiSetList);
        }
    }

    /**
     * The loading dialog is closed only by the "aroundwifiquery" branch of wifiListReceiver.
     */
    public void queryAroundWifi() {
        if (isViewAttached()) {
            getView().notifyShowDialog("");
        }

        if (wearer == null || TextUtils.isEmpty(wearer.imei)) {
            return;
        }
        SocketManager.addAroundWifiGetPkg(wearer.imei);
    }

    @Override
    public void init() {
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
        // Query replies and saved-entry pushes both go to the single wifiListReceiver, which
        // branches on the action.
        filter.addAction("com.teldalia.kt.aroundwifiquery");
        filter.addAction("com.teldalia.kt.wifisetpush");

        if (isViewAttached()) {
            registerAppReceiver(getView().getContext(), wifiListReceiver, filter);
        }
    }

    private void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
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
        // With no attached view or no "setList" key, wifiSetList stays null; openWifiInfo then
        // treats it as empty, and onWifiSetPush skips it.
        if (!isViewAttached() || bundle == null || !bundle.containsKey("setList")) {
            return;
        }

        // Unchecked cast of the serializable extra. The returned list is kept as is, so later
        // pushes change this object directly.
        wifiSetList = (List<WifiSetBean.WifisBean>) bundle.getSerializable("setList");
    }

    @Override
    public void unRegisterReceiver() {
        if (isViewAttached()) {
            getView().getContext().unregisterReceiver(wifiListReceiver);
        }
    }

    BroadcastReceiver wifiListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");

            //周边WIFI
            if ("com.teldalia.kt.aroundwifiquery".equals(action)) {
                if (!isViewAttached()) {
                    return;
                }

                // The dialog closes before the top-activity check, so it closes even when the rest
                // of the reply is ignored.
                getView().notifyDismissDialog();

                //如果不是当前看到的页面不做处理。
                if (!ActivityTaskUtil.isTopActivity(context, getView().getClassName())) {
                    return;
                }

                // On status "0", msg carries the nearby list as JSON, and an empty msg leaves the
                // old list on screen. Any other status shows msg as a toast if present and clears
                // the view with an empty bean and an empty list, while the stored fields are kept.
                if ("0".equals(status)) {
                    if (!TextUtils.isEmpty(msg)) {
                        Gson gson = new Gson();
                        aroundWifiBean = gson.fromJson(msg, AroundWifiBean.class);
                        if (isViewAttached()) {
                            getView().updateWifiListInfo(aroundWifiBean, wifiSetList);
                        }
                    }
                } else {
                    if (isViewAttached() && !TextUtils.isEmpty(msg)) {
                        getView().notifyToast(msg);
                    }
                    if (isViewAttached()) {
                        getView().updateWifiListInfo(new AroundWifiBean(), new ArrayList<>());
                    }
                }
            } else if ("com.teldalia.kt.wifisetpush".equals(action)) {
                // Pushes that arrive while this page is not on top are dropped and never merged
                // into wifiSetList.
                if (!ActivityTaskUtil.isTopActivity(context, getView().getClassName())) {
                    return;
                }

                if (!TextUtils.isEmpty(msg)) {
                    Gson gson = new Gson();
                    WifiSetPushBean wifiSetPush = gson.fromJson(msg, WifiSetPushBean.class);
                    onWifiSetPush(wifiSetPush);
                }
            }
        }
    };
}
