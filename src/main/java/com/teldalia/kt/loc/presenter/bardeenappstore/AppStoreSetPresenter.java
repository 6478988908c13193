/*
 * Presenter for a wearer's app-store settings, which keeps three flags (auto update, Wi-Fi-only
 * install and tracker install) as the strings "1" or "0". init picks the wearer and registers
 * receiver. requestConfig and the toggle methods show a dialog and send socket packets, and the
 * replies come back as broadcasts. For each reply, receiver dismisses the dialog and adopts a
 * config only when its imei matches the wearer's. After a set it either commits the local flags
 * into configBean or rolls them back from it, and onDestroy unregisters the receiver that init
 * registered.
 */
package com.teldalia.kt.loc.presenter.bardeenappstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.AppStoreConfigBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IAppStoreSetView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.google.gson.Gson;

public class AppStoreSetPresenter extends BasePresenter<IAppStoreSetView> {

    /**
     * The wearer whose settings are read and written, set once in init; while it is null or has no
     * imei, no packet is sent and every reply is dropped.
     */
    private Wearer wearer;

    /**
     * Wire values for a flag. The toggles test only for SET, so any other value, including null
     * from a reply, turns the flag on when toggled.
     */
    public static final String SET = "1";
    public static final String NOTSET = "0";
    /**
     * Last config the server confirmed for this wearer, and the source for a rollback when a set
     * fails; it stays null until a matching get or push reply arrives.
     */
    private AppStoreConfigBean configBean;
    /**
     * Local flag values that may be ahead of the server; a matching get or push reply overwrites
     * them from configBean.
     */
    private String autoUpdateState = NOTSET;
    private String onlyWifiInstallState = NOTSET;
    private String trackerInstallState = NOTSET;

    /**
     * Sends all three current flags in one packet, not just the changed one, so the server always
     * receives the whole desired state.
     */
    public void sendConfigSet() {
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            if (isViewAttached()) {
                getView().notifyShowDialog("");
            }
            // The argument order is auto update, imei, tracker install, Wi-Fi-only install, which
            // differs from the field order.
            SocketManager.addAppStoreConfigSetPkg(autoUpdateState, wearer.imei, trackerInstallState, onlyWifiInstallState);
        }
    }

    /**
     * Flips the flag before the server confirms it, and the set reply then commits or restores it;
     * e.g. "0" becomes "1" and sends ("1", imei, tracker, wifi).
     */
    public void toggleAutoUpdate() {
        if (SET.equals(autoUpdateState)) {
            autoUpdateState = NOTSET;
        } else {
            autoUpdateState = SET;
        }
        sendConfigSet();
    }

    public void toggleTrackerInstall() {
        if (SET.equals(trackerInstallState)) {
            trackerInstallState = NOTSET;
        } else {
            trackerInstallState = SET;
        }
        sendConfigSet();
    }

    public void toggleOnlyWifiInstall() {
        if (SET.equals(onlyWifiInstallState)) {
            onlyWifiInstallState = NOTSET;
        } else {
            onlyWifiInstallState = SET;
        }
        sendConfigSet();
    }

    /**
     * Asks the server for the current config; the answer arrives as the appstoreconfigget
     * broadcast.
     */
    public void requestConfig() {
        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            if (isViewAttached()) {
                getView().notifyShowDialog("");
            }
            SocketManager.addAppStoreConfigGetPkg(wearer.imei);
        }
    }

    @Override
    public void init() {
        // The receiver is registered before the wearer is chosen, and only if a view is attached.
        initReceiver();
        // Prefers the cached currentWearer field and falls back to getCurrentWearer when it is
        // null.
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            this.wearer = LoveSdk.getLoveSdk().currentWearer;
        } else {
            this.wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
    }

    @Override
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.appstoreconfigget");
        filter.addAction("com.teldalia.kt.appstoreconfigset");
        filter.addAction("com.teldalia.kt.appstoreconfigpush");
        if (isViewAttached()) {
            getView().getContext().registerReceiver(receiver, filter);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");
            // Status "0" means success; any other status only dismisses the dialog.
            if ("com.teldalia.kt.appstoreconfigget".equals(action)) {
                if (isViewAttached()) {
                    getView().notifyDismissDialog();
                }
                if ("0".equals(status)) {
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(msg)) {
                        AppStoreConfigBean bean = gson.fromJson(msg, AppStoreConfigBean.class);
                        // Replies for another wearer are ignored, so they can't overwrite this
                        // screen's state.
                        if (bean != null && !TextUtils.isEmpty(bean.imei) && wearer != null && !TextUtils.isEmpty(wearer.imei) && bean.imei.equals(wearer.imei)) {
                            configBean = bean;
                            // configBean is kept even without a view, but the local flags are
                            // synced only while one is attached.
                            if (isViewAttached()) {
                                autoUpdateState = configBean.autoUpdate;
                                onlyWifiInstallState = configBean.onlyWifiInstall;
                                trackerInstallState = configBean.enabledTrackerInstall;
                                getView().updateInitConfigBean(configBean);
                            }
                        }
                    }
                }
            } else if ("com.teldalia.kt.appstoreconfigset".equals(action)) {
                if (isViewAttached()) {
                    getView().notifyDismissDialog();
                }
                if ("0".equals(status)) {
                    if (!TextUtils.isEmpty(msg) && isViewAttached()) {
                        getView().notifyToast(msg);
                    }
                    // On success the pending flags become the confirmed config. Without an earlier
                    // get or push, configBean is null and nothing is committed.
                    if (configBean != null) {
                        configBean.autoUpdate = autoUpdateState;
                        configBean.enabledTrackerInstall = trackerInstallState;
                        configBean.onlyWifiInstall = onlyWifiInstallState;
                        if (isViewAttached()) {
                            getView().updateInitConfigBean(configBean);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(msg) && isViewAttached()) {
                        getView().notifyToast(msg);
                    }

                    // The set request failed: roll the local states back to the last known config
                    if (configBean != null) {
                        autoUpdateState = configBean.autoUpdate;
                        trackerInstallState = configBean.enabledTrackerInstall;
                        onlyWifiInstallState = configBean.onlyWifiInstall;
                        // Redrawing from configBean puts the view's switches back to the confirmed
                        // values.
                        if (isViewAttached()) {
                            getView().updateInitConfigBean(configBean);
                        }
                    }
                }
            } else if ("com.teldalia.kt.appstoreconfigpush".equals(action)) {
                // A server push uses the same imei matching as the get reply, but it checks no
                // status and dismisses no dialog.
                if (!TextUtils.isEmpty(msg)) {
                    Gson gson = new Gson();
                    AppStoreConfigBean bean = gson.fromJson(msg, AppStoreConfigBean.class);
                    if (bean != null && !TextUtils.isEmpty(bean.imei) && wearer != null && !TextUtils.isEmpty(wearer.imei) && bean.imei.equals(wearer.imei)) {
                        configBean = bean;
                        if (isViewAttached()) {
                            autoUpdateState = configBean.autoUpdate;
                            onlyWifiInstallState = configBean.onlyWifiInstall;
                            trackerInstallState = configBean.enabledTrackerInstall;
                            getView().updateInitConfigBean(configBean);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        unRegisterReceiver();
    }

    @Override
    public void unRegisterReceiver() {
        // Unregisters only while a view is attached, and the receiver must have been registered in
        // initReceiver, because Android throws for an unknown receiver.
        if (isViewAttached()) {
            getView().getContext().unregisterReceiver(receiver);
        }
    }
}
