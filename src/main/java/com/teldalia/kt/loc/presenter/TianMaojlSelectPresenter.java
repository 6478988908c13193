/*
 * Lets the user switch one named app on the tracker on or off. init registers a receiver for the
 * get and set replies, then requests the app status with the imei, the lowercase model and a time
 * value. The get reply is parsed with Gson, merged into a cached package string kept in shared
 * preferences, and turned into appList. The button state comes from the reply's mode.
 * toggleEnabled sets mode 4, rewrites the statuses and sends the whole list. The set reply flips
 * enabled, and onDestroy unregisters the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ITianMaojlSelectView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TianMaojlSelectPresenter implements BasePresenter {

    private ITianMaojlSelectView view;
    private TrackerAppStatus appStatus;
    /**
     * Mirrors the button. It changes only in updateButton and on a successful set reply, not when
     * a toggle is sent.
     */
    private boolean enabled = false;
    /**
     * Built by parseAppStatus, rewritten by applyEnabled, and attached to the outgoing status by
     * saveAppStatus.
     */
    public List<TrackerAppStatus.AppStatusBean> appList = new ArrayList<TrackerAppStatus.AppStatusBean>();
    /**
     * Semicolon-separated app entries, stored per imei under key_app_mode_content_.
     */
    private String cachedPackages = "";
    private Wearer wearer = null;
    private Context context;
    private String imei;


    public TianMaojlSelectPresenter(Context context, ITianMaojlSelectView view, String imei) {
        this.view = view;
        this.context = context;
        this.imei = imei;
    }

    /**
     * Only the entry whose nameCn equals the fixed name follows the flag, set to 1 or 0. Every
     * other entry is forced to 1, overriding statuses copied in parseAppStatus.
     */
    private void applyEnabled(boolean enabled) {
        if (appList == null || appList.size() <= 0) {
            return;
        }
        for (int i = 0; i < appList.size(); i++) {
            if ("小町".equals(appList.get(i).nameCn)) {
                if (enabled) {
                    appList.get(i).status = 1;
                } else {
                    appList.get(i).status = 0;
                }
            } else {
                appList.get(i).status = 1;// ALL open
            }
        }
    }

    private void requestAppStatus() {
        view.notifyShowDialog(context.getString(R.string.common_loading));
        // Falls back to getCurrentWearer when the public field is null.
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer == null) {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
        if (wearer != null) {
            JSONObject jsonObject = new JSONObject();
            cachedPackages = Utils.getStringSharedPreferences(context, "key_app_mode_content_" + wearer.imei, "", 0);
            try {
                jsonObject.put("imei", wearer.imei);
                jsonObject.put("model", LoveSdk.getLoveSdk().deviceTypes.get(wearer.imei).toLowerCase());
                // With nothing cached the time is "1970-01-01"; otherwise it is the time saved
                // with the last cached content.
                if (TextUtils.isEmpty(cachedPackages)) {
                    jsonObject.put("time", "1970-01-01");
                } else {
                    String time = Utils.getStringSharedPreferences(context, "key_app_mode_time_" + wearer.imei, 0);
                    jsonObject.put("time", time);
                }
            } catch (Exception e) {
            }
            SocketManager.addTrackerAppStatusGetPkg(jsonObject.toString());
        } else if (view != null) {
            view.notifyDismissDialog();
        }
    }

    /**
     * Non-empty packages in the reply are saved with the current time and replace the cache;
     * otherwise the earlier cache is used. Each entry must have exactly five colon fields:
     * package, url, apk, required flag and index. Other entries are skipped. For example,
     * "a:b:c:1:2" becomes a required app with status 1.
     */
    private void parseAppStatus() {
        if (appStatus != null && !TextUtils.isEmpty(appStatus.packages)) {
            Utils.setSharedPreferencesAll(SocketManager.context, Utils.getSdfDobTime(System.currentTimeMillis()),
                    "key_app_mode_time_" + appStatus.imei, 0);
            Utils.setSharedPreferencesAll(SocketManager.context, appStatus.packages, "key_app_mode_content_" + appStatus.imei, 0);
            cachedPackages = appStatus.packages;
        }
        if (!TextUtils.isEmpty(cachedPackages)) {
            String[] apps = cachedPackages.split(";");
            if (apps != null && apps.length > 0) {
                if (appList != null) {
                    appList.clear();
                } else {
                    appList = new ArrayList<TrackerAppStatus.AppStatusBean>();
                }
                for (String appInfo : apps) {
                    String[] appProperty = appInfo.split(":");
                    if (appProperty != null && appProperty.length == 5) {
                        String pkg = appProperty[0];
                        String url = appProperty[1];
                        String apk = appProperty[2];
                        // A non-numeric flag or index throws here, and the receiver's catch
                        // swallows it, leaving appList partly rebuilt.
                        int requiredFlag = Integer.valueOf(appProperty[3]);
                        int index = Integer.valueOf(appProperty[4]);
                        TrackerAppStatus.AppStatusBean bean = new TrackerAppStatus.AppStatusBean(pkg, url, apk, requiredFlag, index);

                        if (bean.requiredFlag == 1) {
                            bean.status = 1;
                        } else {
                            // In mode 4, an optional app takes the status of the reply entry with
                            // the same apk. Otherwise it keeps the bean's default.
                            if (appStatus.mode == 4) {
                                if (appStatus.appStatus != null) {
                                    for (TrackerAppStatus.AppStatusBean b : appStatus.appStatus) {
                                        if (bean.apk.equals(b.apk)) {
                                            bean.status = b.status;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        appList.add(bean);
                    }
                }
            }
        }
    }

    /**
     * Acts only when appList contains the named entry. Mode 2 disables the button, and any other
     * mode, or no status at all, enables it.
     */
    private void updateButton() {
        if (appList == null || appList.size() <= 0 || view == null) {
            return;
        }
        for (int i = 0; i < appList.size(); i++) {
            if ("小町".equals(appList.get(i).nameCn)) {
                if (appStatus != null && appStatus.mode == 2) {
                    view.updateBtnView(false);
                    enabled = false;
                } else if (appStatus != null && appStatus.mode == 3) {
                    enabled = true;
                    view.updateBtnView(true);
                } else {
                    enabled = true;
                    view.updateBtnView(true);
                }
            }
        }
    }

    @Override
    public void init() {
        registerReceiver();
        requestAppStatus();
    }

    /**
     * setMode(4) runs first so the sent status carries mode 4. The flip is based on enabled, which
     * itself changes only when the set reply succeeds.
     */
    public void toggleEnabled() {
        view.notifyShowDialog(context.getString(R.string.common_loading));
        setMode(4);
        if (enabled) {
            applyEnabled(false);
        } else {
            applyEnabled(true);
        }
        saveAppStatus();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // The loading dialog is closed for every reply before the action is examined, and
                // any exception in handling is swallowed.
                if (view != null) {
                    view.notifyDismissDialog();
                }
                String s = intent.getAction();
                String msg = intent.getStringExtra("msg");
                String status = intent.getStringExtra("status");
                if (s.equals("com.teldalia.kt.tappmodeget")) {
                    if (status.equals("0")) {
                        Gson gson = new Gson();
                        appStatus = gson.fromJson(msg, new TypeToken<TrackerAppStatus>() {
                        }.getType());
                        if (appStatus != null) {
                            // The imei is taken from the wearer chosen in requestAppStatus, not
                            // from the reply.
                            appStatus.imei = wearer.imei;
                            parseAppStatus();
                            updateButton();
                        }
                    }
                } else if (s.equals("com.teldalia.kt.tappmodeset")) {
                    if (status.equals("0")) {
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.operation_succ);
                        }
                        view.notifyToast(msg);
                        // Success flips enabled and the button to match the toggle that was sent.
                        enabled = !enabled;
                        if (view != null) {
                            view.updateBtnView(enabled);
                        }
                    } else if (Utils.isNotOnLine(status)) {
                        // 判断所属的activity是不是正在最上层
                        if (ActivityTaskUtil.isTopActivity(context, imei)) {
                            // Shows the wearer's name in the not-online text, or an empty string
                            // when there is none.
                            msg = String.format(context.getString(R.string.not_online),
                                    LoveSdk.getLoveSdk().getCurrentWearer() != null ?
                                            LoveSdk.getLoveSdk().getCurrentWearer().getWearerName() : "");
                            view.notifyToast(msg);
                        }
                    } else {
                        // Only status "1" gets a failure toast; other statuses are silent.
                        if ("1".equals(status)) {
                            if (!TextUtils.isEmpty(msg)) {
                                view.notifyToast(msg);
                            } else {
                                view.notifyToast(context.getString(R.string.operation_faild));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Must follow init, since the receiver is registered only there; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
        view = null;
        context = null;
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.tappmodeget");
        filter.addAction("com.teldalia.kt.tappmodeset");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Without a network the dialog is closed and an error is shown. Otherwise the current appList
     * replaces the status's app list and the whole status is sent. With no status at all, only the
     * dialog is closed.
     */
    public void saveAppStatus() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyDismissDialog();
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (appStatus != null) {
            if (appList != null) {
                appStatus.appStatus = appList;
            }
            SocketManager.addTrackerAppStatusSetPkg(appStatus);
        } else {
            view.notifyDismissDialog();
        }
    }

    /**
     * A missing status is created using the wearer's imei; if no wearer is set, the exception is
     * swallowed and no status is kept.
     */
    public void setMode(int mode) {
        try {
            if (appStatus != null) {
                appStatus.mode = mode;
            } else {
                TrackerAppStatus status = new TrackerAppStatus();
                status.mode = mode;
                status.imei = wearer.imei;
                appStatus = status;
            }
        } catch (Exception e) {
        }
    }

}
