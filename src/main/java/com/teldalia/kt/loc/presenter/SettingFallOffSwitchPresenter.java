/*
 * Shows and toggles the tracker's "beltSwh" switch. loadBeltStatus reads the cached state into
 * beltStatus and switchOn and draws the button. toggleBelt sends the opposite command through the
 * SDK and draws the new state ahead of the reply. The receiver registered in the constructor
 * handles the wearerparaset reply. On success it caches the flipped value when the message
 * mentions "bdjc". On failure it redraws the pre-toggle state. A trackerldpush broadcast re-reads
 * the cache and redraws. The owner must call unregisterReceiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.ISettingFallOffSwitchView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

/**
 * @describe 手表脱落开关
 */

public class SettingFallOffSwitchPresenter {

    private Context context;
    private ISettingFallOffSwitchView view;
    /**
     * State at the moment of the last toggle, before the command was sent. Failure replies redraw
     * the button from it.
     */
    private boolean switchOn;
    /**
     * Last value read from the cache, updated only by loadBeltStatus or a trackerldpush broadcast.
     * toggleBelt decides the direction from it.
     */
    private boolean beltStatus;

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.teldalia.kt.wearerparaset")) {
                //隐藏提示
                view.notifyDismissDialog();
                //获取数据
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");

                // Status "0" is acceptance. Only a message containing "bdjc" updates the cache.
                // Any other success message just shows setting_success.
                if ("0".equals(status)) {

                    String bdStr = "";
                    if (!TextUtils.isEmpty(msg) && msg.toLowerCase().indexOf("bdjc") != -1) {
                        if (msg.split("_").length > 1) {
                            bdStr = msg.split("_")[1];
                        }
                        // Stores the opposite of the pre-toggle state. For example, switchOn true
                        // writes "0" and switchOn false writes "1".
                        if (switchOn) {
                            LoveSdk.getLoveSdk().setWearerParaStatus(LoveSdk.getLoveSdk().currentWearer.imei, "beltSwh", "0", -1);
                        } else {
                            LoveSdk.getLoveSdk().setWearerParaStatus(LoveSdk.getLoveSdk().currentWearer.imei, "beltSwh", "1", 0);
                        }
                        // The toast text is whatever follows the first underscore. For example,
                        // "bdjc_OK" shows "OK".
                        if (!TextUtils.isEmpty(bdStr))
                            view.notifyToast(bdStr);
                        else
                            view.notifyToast(context.getString(R.string.setting_success));
                    } else {
                        view.notifyToast(context.getString(R.string.setting_success));
                    }

                } else {
                    // Both failure paths redraw the pre-toggle state, because toggleBelt already
                    // drew the requested one.
                    if (Utils.isNotOnLine(status)) {
                        String onLine = context.getString(R.string.not_online);
                        if (LoveSdk.getLoveSdk().currentWearer != null) {
                            onLine = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().
                                    currentWearer.getWearerName());
                        }
                        //显示按钮状态
                        setSwitchBackground(switchOn);
                        // Without a current wearer, the unformatted not_online string is shown.
                        view.notifyToast(onLine);
                    } else {
                        //显示按钮状态
                        setSwitchBackground(switchOn);

                        msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            view.notifyToast(msg);
                        }
                    }
                }
            } else if (action.equals("com.teldalia.kt.trackerldpush")) {
                // With no current wearer the previous beltStatus is kept and simply redrawn.
                if(LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.imei != null)
                    beltStatus = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().currentWearer.imei, "beltSwh");
                //显示按钮状态
                setSwitchBackground(beltStatus);
            }
        }
    };

    /**
     * Registers at once, so unregisterReceiver must follow when the screen closes.
     */
    public SettingFallOffSwitchPresenter(Context context, ISettingFallOffSwitchView view) {
        this.context = context;
        this.view = view;
        registerReceiver();

    }

    private void setSwitchBackground(boolean switchOn) {
        if (switchOn) {
            view.updateBtnOnOffBackground(R.drawable.new_switch_on);
        } else {
            view.updateBtnOnOffBackground(R.drawable.new_switch_off);
        }
    }

    /*-------------------------------------挂载生命周期------------------------------------*/
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wearerparaset");
        filter.addAction("com.teldalia.kt.trackerldpush");
        context.registerReceiver(receiver, filter);
    }

    /**
     * 读取脱落开关状态.
     */
    public void loadBeltStatus() {
        if(LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.imei != null)
            beltStatus = LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().currentWearer.imei, "beltSwh");
        // Keeps switchOn equal to the cached state, so a failure reply before any toggle redraws
        // the same value.
        switchOn = beltStatus;
        //显示按钮状态
        setSwitchBackground(switchOn);
    }

    /**
     * Nulls context and view, so no other method may be called afterwards.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /*---------------------------------------------逻辑操作------------------------------------*/
    public void toggleBelt() {
        if (!SocketUtils.hasNetwork(context) && view != null) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // Returns silently when there is no current wearer or imei, without showing a dialog.
        if (LoveSdk.getLoveSdk().currentWearer == null || LoveSdk.getLoveSdk().currentWearer.imei == null)
            return;

        // 显示对话框执行操作
        view.notifyShowDialog(context.getString(R.string.setting));

        //获取当前状态
        switchOn = beltStatus;
        // The button is drawn in the requested state right away. The receiver later keeps it on
        // success or reverts it on failure.
        if (switchOn) {
            //关闭脱落开关
            LoveSdk.getLoveSdk().sendBdjcGb();
            //显示按钮状态，根据消息设置最终状态
            view.updateBtnOnOffBackground(R.drawable.new_switch_off);
        } else {
            //打开脱落开关
            LoveSdk.getLoveSdk().sendBdjcKq();
            //显示按钮状态，根据消息设置最终状态
            view.updateBtnOnOffBackground(R.drawable.new_switch_on);
        }
    }
}
