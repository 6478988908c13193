package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ISettingAutoAnswerView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

import java.util.List;

/**
 * 自动接听设置Presenter. The three rows pick auto_type 0, 1 or 2; auto_time is kept as the watch
 * last reported it.
 */
public class SettingAutoAnswerPresenter {
    private Context context;
    private ISettingAutoAnswerView view;
    private int autoType = 0;
    private int autoTime = 0;

    BroadcastReceiver autoAnswerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.autoanswerset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    String imei = LoveSdk.getLoveSdk().getCurrentWearer().imei;
                    if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(imei, "autoAnswer")) {
                        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(imei, "autoAnswer",
                                String.valueOf(autoType), autoTime);
                    } else {
                        LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(imei, "autoAnswer",
                                String.valueOf(autoType), autoTime));
                    }
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.setting_success);
                    }
                    view.notifyToast(msg);
                    view.notifyToBack();
                } else if (Utils.isNotOnLine(status)) {
                    view.notifyToast(String.format(context.getString(R.string.not_online),
                            LoveSdk.getLoveSdk().getCurrentWearer().getWearerName()));
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                    initData();
                }
            } else if (action.equals("com.teldalia.kt.autoanswerpush")) {
                initData();
            }
        }
    };

    public SettingAutoAnswerPresenter(Context context, ISettingAutoAnswerView view) {
        this.context = context;
        this.view = view;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.autoanswerset");
        filter.addAction("com.teldalia.kt.autoanswerpush");
        context.registerReceiver(autoAnswerReceiver, filter);
    }

    /**
     * Shows the mode cached for the current wearer; nothing changes when there is none.
     */
    public void initData() {
        try {
            List<WearerPara> list = LoveSdk.getLoveSdk().trackerData.getWearerSets(LoveSdk.getLoveSdk()
                    .getCurrentWearer().imei);
            if (list != null) {
                for (WearerPara para : list) {
                    if ("autoAnswer".equals(para.key) && !TextUtils.isEmpty(para.value)) {
                        autoTime = para.enabled;
                        applyMode(Integer.valueOf(para.value));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void applyMode(int mode) {
        if (mode == 0) {
            view.updateUI(0, 8, 8);
        } else if (mode == 1) {
            view.updateUI(8, 0, 8);
        } else if (mode == 2) {
            view.updateUI(8, 8, 0);
        }
        autoType = mode;
    }

    public void selectTcpMode() {
        applyMode(0);
    }

    public void selectSmsMode() {
        applyMode(1);
    }

    public void selectSmsHttpMode() {
        applyMode(2);
    }

    public void saveMode() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        SocketManager.addTrackerAutoAnswerSetPkg(LoveSdk.getLoveSdk().getCurrentWearer().imei, autoType, autoTime);
        view.notifyShowDialog(context.getString(R.string.setting));
    }

    public void onDestroy() {
        context.unregisterReceiver(autoAnswerReceiver);
        context = null;
        view = null;
    }
}
