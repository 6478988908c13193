/*
 * Lets the user switch a two-state mode for the current wearer through socket requests whose
 * replies come back as broadcasts. init picks the wearer and registers the receiver. requestMode
 * asks for the current state. The get reply stores mode and provider and updates the button and
 * hint. toggleMode sends the opposite mode with that provider, and only a successful set reply
 * flips the local mode.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.TbdGetResBean;
import com.teldalia.kt.loc.inf.TuiBiDaView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.google.gson.Gson;

public class TuiBiDaPresenter extends BasePresenter<TuiBiDaView> {
    /**
     * 0 or 1 as reported by the device; -1 blocks toggling. It stays 0 until a get reply arrives.
     */
    private int mode;
    private Wearer wearer;
    /**
     * Taken from the get reply and sent back unchanged with each set request; null until a get
     * reply has arrived.
     */
    private String provider;

    public TuiBiDaPresenter() {
        mode = 0;
    }

    public void toggleMode() {
        if (wearer == null || TextUtils.isEmpty(wearer.imei)) {
            return;
        }
        // In mode -1 no request is sent and no dialog is shown.
        if (mode == -1) { return; }
        if (isViewAttached()) {
            getView().notifyShowDialog(getView().getContext().getString(R.string.setting));
        }
        // Sends 1 when mode is 0, else 0. The local mode stays unchanged until the set reply
        // reports success.
        SocketManager.addTbdSetReq(wearer.imei, mode == 0 ? 1 : 0, provider);
    }

    public void requestMode() {
        if (wearer == null || TextUtils.isEmpty(wearer.imei)) {
            return;
        }
        if (isViewAttached()) {
            getView().notifyShowDialog(getView().getContext().getString(R.string.setting));
        }
        SocketManager.addTbdGetReq(wearer.imei);
    }

    @Override
    public void init() {
        // The receiver is registered only if a view is attached, so init has to run after the view
        // is attached.
        initReceiver();
        // Falls back to getCurrentWearer when the SDK field is not yet set.
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer == null) {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
    }

    @Override
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.tuibidaset");
        filter.addAction("com.teldalia.kt.tuibidaget");
        if (isViewAttached()) {
            getView().getContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        if (isViewAttached()) {
            getView().getContext().unregisterReceiver(receiver);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");

            // Each branch dismisses the dialog opened by toggleMode or requestMode, but only while
            // the view is attached.
            if (action.equals("com.teldalia.kt.tuibidaset")) {
                if (isViewAttached()) {
                    getView().notifyDismissDialog();
                }
                if ("0".equals(status)) {
                    if (isViewAttached()) {
                        // The flip happens only on status "0" and only while the view is attached;
                        // a -1 mode is left as it is.
                        if (mode == 0) {
                            mode = 1;
                        } else if (mode == 1) {
                            mode = 0;
                        }
                        getView().updateButtonState(mode);
                    }
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        if (isViewAttached()) {
                            getView().notifyToast(msg);
                        }
                    }
                }
            } else if (action.equals("com.teldalia.kt.tuibidaget")) {
                if (isViewAttached()) {
                    getView().notifyDismissDialog();
                }
                if ("0".equals(status)) {
                    if (!TextUtils.isEmpty(msg)) {
                        if (isViewAttached()) {
                            // A successful get reply carries JSON in msg, which is parsed only
                            // when the view is attached.
                            TbdGetResBean bean = new Gson().fromJson(msg, TbdGetResBean.class);
                            if (bean.params != null) {
                                if (bean.params.setting != null) {
                                    if (!TextUtils.isEmpty(bean.params.imei)) {
                                        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
                                            // A reply for any other IMEI is ignored, so replies
                                            // for a previous wearer don't change this screen.
                                            if (wearer.imei.equals(bean.params.imei)) {
                                                mode = bean.params.setting.mode;
                                                provider = bean.params.setting.provider;
                                                getView().updateButtonState(bean.params.setting.mode);
                                                // The hint is shown only for mode -1 with a
                                                // non-empty message; otherwise it is hidden and
                                                // given a single space.
                                                String hint = " ";
                                                if (bean.params.setting.mode == -1) {
                                                    if (!TextUtils.isEmpty(bean.params.msg)) {
                                                        hint = bean.params.msg;
                                                        getView().notifyShowHint(true, hint);
                                                    } else {
                                                        getView().notifyShowHint(false, hint);
                                                    }
                                                } else {
                                                    getView().notifyShowHint(false, hint);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };
}
