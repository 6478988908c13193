/*
 * Drives the screen that edits a wearer's device-usage limits: how long the phone may be used at
 * once, how long it must rest, and whether the limit is on. loadSettings copies the cached
 * X2SettingData for the current wearer, or builds defaults, and queues a socket request for fresh
 * values. The view's hint picks and toggle change only that local copy. saveSettings or
 * enableAndSaveSettings sends it as JSON. The constructor registers usageReceiver, which handles
 * the set and get replies, and detachView must be called to unregister it.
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
import com.teldalia.kt.loc.inf.ITimeManagementView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

public class TimeManagementPresenter {
    private ITimeManagementView view;
    private Context context;

    // 各档位对应的进度值
    public static final int step1 = 3;
    /**
     * step1 to step4 map to option indices 0 to 3 in getUseSeconds and getRestSeconds; a progress
     * that equals none of them matches no case and gets the method's default.
     */
    public static final int step2 = 28;
    public static final int step3 = 63;
    public static final int step4 = 97;

    /**
     * Option values are in minutes; every conversion multiplies by 60 to get the seconds stored in
     * the setting.
     */
    private final int[] normalUseTimes = new int[]{30, 40, 60, 120};
    private final int[] normalRestTimes = new int[]{10, 30, 40, 60};
    private final int[] antiAddictionUseTimes = new int[]{5, 10, 15, 20};
    private final int[] antiAddictionRestTimes = new int[]{5, 10, 20, 30};

    /**
     * Starts with the normal lists and is switched to the anti-addiction lists when the tracker
     * supports it; no shown code switches it back.
     */
    private int[] useTimeOptions = normalUseTimes;
    private int[] restTimeOptions = normalRestTimes;

    private Wearer wearer;
    /**
     * Always a clone of the cached entry, so edits stay local until a set reply with status "0"
     * writes a copy back to the cache.
     */
    private X2SettingData setting;

    /**
     * Registering here means every presenter built must later get detachView, or the receiver
     * stays registered on the context.
     */
    public TimeManagementPresenter(Context context, ITimeManagementView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    public void loadSettings() {
        try {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
            if (wearer != null) {
                if (LoveSdk.getLoveSdk().x2Settings.get(wearer.imei) != null) {
                    // Cloning keeps toggles and hint picks from changing LoveSdk's shared map
                    // before the device confirms them.
                    setting = (X2SettingData) LoveSdk.getLoveSdk().x2Settings.get(wearer.imei).clone();
                }
                // Defaults apply only when nothing is cached and no earlier setting exists: 600 s
                // use, 300 s rest, control off.
                if (setting == null) {
                    setting = new X2SettingData();
                    setting.imei = wearer.imei;
                    setting.phone_once_time = 600;
                    setting.phone_rest_time = 300;
                    setting.enabled_duration_phone = 0;
                }
                // The reply arrives as the x2settingget broadcast, whose handler reloads the cache
                // and redraws the same controls again.
                SocketManager.addX2SettingGetPkg(wearer.imei);

                updateControlButton();
                // The lists are swapped before the seekbars are initialised, so the view builds
                // them from the anti-addiction values.
                if (FunUtils.isTrackerSupportAntiAddiction(wearer.imei)) {
                    useTimeOptions = antiAddictionUseTimes;
                    restTimeOptions = antiAddictionRestTimes;
                }
                view.notifyInitSeekbar(setting.phone_once_time, useTimeOptions);
                view.notifyInitRestSeekbar(setting.phone_rest_time, restTimeOptions);

                view.updateUseTimeText(useTimeOptions);
                view.updateRestTimeText(restTimeOptions);
            }
        } catch (Exception e) {

        }
    }

    public void detachView() {
        // Context and view become null, so no other method may be called after this one.
        context.unregisterReceiver(usageReceiver);
        context = null;
        view = null;
    }

    public void updateControlButton() {
        if (setting != null) {
            view.updateControlBtnStatus(setting.enabled_duration_phone);
        }
    }

    /**
     * Only flips 0 and 1 in the local copy and redraws the button; nothing is sent until a save.
     */
    public void toggleDurationControl() {
        if (setting != null) {
            if (setting.enabled_duration_phone == 0) {
                setting.enabled_duration_phone = 1;
            } else {
                setting.enabled_duration_phone = 0;
            }
        }
        updateControlButton();
    }

    /**
     * Maps a hint label back to seconds, e.g. the fcm_hint_use10 text gives 600. An unmatched hint
     * stores 0, which a save on an anti-addiction tracker replaces with 600.
     */
    public void setOnceTimeFromHint(String hint) {
        if (setting != null) {
            int phoneOnceTimeToSet = 0;
            if (context.getString(R.string.fcm_hint_use5).equals(hint)) {
                phoneOnceTimeToSet = 300;
            } else if (context.getString(R.string.fcm_hint_use10).equals(hint)) {
                phoneOnceTimeToSet = 600;
            } else if (context.getString(R.string.fcm_hint_use15).equals(hint)) {
                phoneOnceTimeToSet = 900;
            } else if (context.getString(R.string.fcm_hint_use20).equals(hint)) {
                phoneOnceTimeToSet = 1200;
            }
            setting.phone_once_time = phoneOnceTimeToSet;
        }
    }

    /**
     * The rest hints map the same way, e.g. fcm_hint_rest20 gives 1200. Any other text stores 0,
     * which a save on an anti-addiction tracker replaces with 300.
     */
    public void setRestTimeFromHint(String hint) {
        if (setting != null) {
            int phoneRestTimeToSet = 0;
            if (context.getString(R.string.fcm_hint_rest5).equals(hint)) {
                phoneRestTimeToSet = 300;
            } else if (context.getString(R.string.fcm_hint_rest10).equals(hint)) {
                phoneRestTimeToSet = 600;
            } else if (context.getString(R.string.fcm_hint_rest20).equals(hint)) {
                phoneRestTimeToSet = 1200;
            } else if (context.getString(R.string.fcm_hint_rest30).equals(hint)) {
                phoneRestTimeToSet = 1800;
            }
            setting.phone_rest_time = phoneRestTimeToSet;
        }
    }

    public void saveSettings() {
        // Without a network only a toast is shown, so no progress dialog is opened that would wait
        // for a reply.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (setting != null) {
            // This dialog stays up until usageReceiver gets the set reply and dismisses it.
            view.notifyShowDialog(context.getString(R.string.setting));
            if (FunUtils.isTrackerSupportAntiAddiction(wearer.imei)) {
                // For anti-addiction trackers a zero time is filled from the lists:
                // antiAddictionUseTimes[1] * 60 = 10 * 60 = 600 s, and antiAddictionRestTimes[0] *
                // 60 = 5 * 60 = 300 s.
                if (setting.phone_once_time == 0) {
                    setting.phone_once_time = antiAddictionUseTimes[1] * 60;
                }
                if (setting.phone_rest_time == 0) {
                    setting.phone_rest_time = antiAddictionRestTimes[0] * 60;
                }
            }
            view.addAliosDataEvent(wearer.imei, setting.enabled_duration_phone, setting.phone_once_time, setting.phone_rest_time);
            // The cache is not touched here; it changes only when the set reply reports status
            // "0".
            SocketManager.addX2SettingSetPkg(setting.getJSONData());
        }
    }

    /**
     * Same send path as saveSettings, but on an anti-addiction tracker it also forces the control
     * on and redraws the button first. On other trackers the enabled flag is sent as it stands.
     */
    public void enableAndSaveSettings() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (setting != null) {
            view.notifyShowDialog(context.getString(R.string.setting));
            if (FunUtils.isTrackerSupportAntiAddiction(wearer.imei)) {
                if (setting.phone_once_time == 0) {
                    setting.phone_once_time = antiAddictionUseTimes[1] * 60;
                }
                if (setting.phone_rest_time == 0) {
                    setting.phone_rest_time = antiAddictionRestTimes[0] * 60;
                }
                setting.enabled_duration_phone = 1;
                updateControlButton();
            }
            view.addAliosDataEvent(wearer.imei, setting.enabled_duration_phone, setting.phone_once_time, setting.phone_rest_time);
            SocketManager.addX2SettingSetPkg(setting.getJSONData());
        }
    }

    /**
     * Returns seconds for a progress value, e.g. step3 (63) gives useTimeOptions[2] = 60, so 3600,
     * or 15 on anti-addiction lists, so 900. Any other progress falls back to index 1.
     */
    private int getUseSeconds(int step) {
        int seconds = useTimeOptions[1] * 60;
        switch (step) {
            case step1:
                seconds = useTimeOptions[0] * 60;
                break;
            case step2:
                seconds = useTimeOptions[1] * 60;
                break;
            case step3:
                seconds = useTimeOptions[2] * 60;
                break;
            case step4:
                seconds = useTimeOptions[3] * 60;
                break;

        }
        return seconds;
    }

    /**
     * Like getUseSeconds, but any progress that is not a step falls back to index 0, e.g. 10 * 60
     * = 600 with the normal lists.
     */
    private int getRestSeconds(int step) {
        int seconds = restTimeOptions[0] * 60;
        switch (step) {
            case step1:
                seconds = restTimeOptions[0] * 60;
                break;
            case step2:
                seconds = restTimeOptions[1] * 60;
                break;
            case step3:
                seconds = restTimeOptions[2] * 60;
                break;
            case step4:
                seconds = restTimeOptions[3] * 60;
                break;

        }
        return seconds;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.x2settingset");
        filter.addAction("com.teldalia.kt.x2settingget");
        // From Android 13 the flag form is used; RECEIVER_NOT_EXPORTED delivers only broadcasts
        // sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(usageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(usageReceiver, filter);
        }
    }

    // 广播接收器
    BroadcastReceiver usageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if ("com.teldalia.kt.x2settingset".equals(action)) {
                    view.notifyDismissDialog();
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    // Status "0" means success; an empty msg is replaced by the app's own success
                    // text.
                    if ("0".equals(status)) { // 操作成功
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.setting_success);
                        }
                        view.notifyToast(msg);
                        // Only a successful set writes a clone of the edited copy to the shared
                        // map, so later loads start from what the device accepted.
                        LoveSdk.getLoveSdk().x2Settings.put(wearer.imei, (X2SettingData) setting.clone());
                    } else if (Utils.isNotOnLine(status)) {
                        int strResId = R.string.not_online;
                        String content = context.getString(strResId);

                        // The not-online text gets the wearer's name only when a current wearer is
                        // known; otherwise the raw string is shown.
                        Wearer currentWearer = LoveSdk.getLoveSdk().currentWearer;
                        if (currentWearer != null) {
                            content = String.format(context.getString(strResId), currentWearer.getWearerName());
                        }
                        view.notifyToast(content);
                    } else {
                        msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            view.notifyToast(msg);
                        }
                    }
                    // Every set reply, whatever its status, ends by asking the view to return
                    // home.
                    view.notify2FcmHome();
                } else if ("com.teldalia.kt.x2settingget".equals(action)) {
                    view.notifyDismissDialog();
                    // If the cache has no entry, the setting already held is kept; a new one is
                    // built only when none exists yet.
                    if (LoveSdk.getLoveSdk().x2Settings.get(wearer.imei) != null) {
                        setting = (X2SettingData) LoveSdk.getLoveSdk().x2Settings.get(wearer.imei).clone();
                    }
                    if (setting == null) {
                        setting = new X2SettingData();
                        setting.imei = wearer.imei;
                        // A newly built setting for an anti-addiction tracker starts with the
                        // control on.
                        if (FunUtils.isTrackerSupportAntiAddiction(wearer.imei)) {
                            setting.enabled_duration_phone = 1;
                        }
                    }
                    updateControlButton();
                    if (FunUtils.isTrackerSupportAntiAddiction(wearer.imei)) {
                        useTimeOptions = antiAddictionUseTimes;
                        restTimeOptions = antiAddictionRestTimes;
                    }
                    view.notifyInitSeekbar(setting.phone_once_time, useTimeOptions);
                    view.notifyInitRestSeekbar(setting.phone_rest_time, restTimeOptions);

                    view.updateUseTimeText(useTimeOptions);
                    view.updateRestTimeText(restTimeOptions);
                }
            } catch (Exception e) {
                // Any exception in either branch is dropped, so a failed reply leaves the dialog
                // and fields as they were.
                e.getCause();
            }
        }
    };
}
