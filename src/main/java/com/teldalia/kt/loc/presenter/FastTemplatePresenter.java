/*
 * Drives a screen for picking a quick-setting template for the current watch. loadWearerSetting
 * copies the stored X2SettingData for the current wearer into settingData, sendSetting queues it
 * on the socket with a waiting dialog, and settingReceiver handles the result broadcast, writing
 * settingData back into LoveSdk's x2Settings on success and reselecting the template. The
 * receiver, refreshSetting and showTemplate read wearer and settingData, so loadWearerSetting must
 * run first; unregisterReceiver releases the context and view.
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
import com.teldalia.kt.loc.inf.IFastTemplateView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Utils;

public class FastTemplatePresenter {
    /**
     * Template ids shown by the view; showTemplate passes the same values 1 to 5 that it reads
     * from template_type.
     */
    public static final int SEMESTER_TEMPLATE = 1;//学期模板
    public static final int VOCATION_TEMPLATE = 2;//假期模板
    public static final int DIFFICULTY_TEMPLATE = 3;//难度提升模板
    public static final int GOOD_CHILD_TEMPLATE = 4;//好孩子模板
    public static final int WILD_CHILD_TEMPLATE = 5;//野孩子模板

    private Context context;
    private String activityName;
    private Wearer wearer;
    private IFastTemplateView view;

    /**
     * Working copy of the wearer's settings; it only becomes the shared entry in x2Settings after
     * the watch answers with status "0".
     */
    private X2SettingData settingData;

    public FastTemplatePresenter(Context context,String activityName, IFastTemplateView view) {
        this.context = context;
        this.activityName = activityName;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.x2settingset");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered; older versions take no flag and use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(settingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(settingReceiver, intentFilter);
        }
    }

    public void loadWearerSetting() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();

        if (wearer != null) {
            try {
                // The stored entry is cloned so changes to settingData leave the shared map
                // untouched until confirmed. A missing entry makes the clone call throw, which is
                // caught and printed.
                settingData = (X2SettingData) LoveSdk.getLoveSdk().x2Settings.get(wearer.imei).clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Falls back to empty settings tied to this imei, so showTemplate and sendSetting
            // still have an object to work on.
            if (settingData == null) {
                settingData = new X2SettingData();
                settingData.imei = wearer.imei;
            }
        }
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(settingReceiver);
        // Cleared after unregistering so the presenter stops holding the screen; later calls must
        // not use context or view.
        context = null;
        view = null;
    }

    BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only status "0" counts as success; any other status is either the offline case,
            // shown with the wearer's name, or a failure whose msg is shown only when present.
            // Toasts appear only while activityName is the top activity.
            if (intent.getAction().equals("com.teldalia.kt.x2settingset")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    //发送设置成功
                    if (TextUtils.isEmpty(msg))
                        msg = context.getString(R.string.setting_success);
                    if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                        view.notifyToast(msg);

                    }
                    //模板切换成功后需要更新本地数据模板设置状态重置
                    LoveSdk.getLoveSdk().x2Settings.put(wearer.imei,settingData);
                    showTemplate();
                } else {
                    if (Utils.isNotOnLine(status)) {
                        if (LoveSdk.getLoveSdk().currentWearer != null)
                            msg = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().currentWearer.getWearerName());
                        if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                            view.notifyToast(msg);
                        }
                    } else {
                        msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                                view.notifyToast(msg);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 刷新当前设置数据
     */
    public void refreshSetting() {
        try {
            // Replaces settingData with a fresh clone of the shared entry; if wearer is null or
            // the entry is missing, the exception is caught and the previous copy is kept.
            settingData = (X2SettingData) LoveSdk.getLoveSdk().x2Settings.get(wearer.imei).clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showTemplate();
    }
    
    /**
     * 显示当前手表设置对应的模板选中
     * 需要初始化好settingData内容
     */
    public void showTemplate() {
        // Any template_type outside 1 to 4, including 0, selects template 5; for example 3 gives
        // updateTemplateList(3) and 0 gives updateTemplateList(5).
        if (settingData.template_type == 1) {
            view.updateTemplateList(1);
        } else if (settingData.template_type == 2) {
            view.updateTemplateList(2);
        } else if (settingData.template_type == 3) {
            view.updateTemplateList(3);
        } else if (settingData.template_type == 4) {
            view.updateTemplateList(4);
        } else {
            view.updateTemplateList(5);
        }
    }

    public void sendSetting(){
        // template_type is set to 0 before sending, so the payload from getJSONData carries 0; the
        // dialog stays until settingReceiver dismisses it.
        settingData.template_type = 0;
        view.notifyShowDialog(context.getString(R.string.setting));
        //发送设置
        SocketManager.addX2SettingSetPkg(settingData.getJSONData());
    }

}
