/*
 * Loads, edits and saves the app mode state of the current wearer's watch over the socket
 * connection, with results arriving as broadcasts. init registers the receiver, reads the cached
 * package list for the wearer and sends a get request with the device model and the time of the
 * last cached list. The get reply is parsed into trackerStatus and expanded by applyPackages into
 * appStatusList, which the view edits along with setMode. saveAppStatus sends the status; the set
 * reply shows a toast and, on success, finishes the view. onDestroy unregisters the receiver and
 * drops the handler, context and view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IWatchModelView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WatchModelPresenter implements BasePresenter {
    /**
     * Values written into trackerStatus.mode through setMode; only MODE3 changes how applyPackages
     * fills statuses.
     */
    public static final int MODE1 = 2;
    public static final int MODE2 = 3;
    public static final int MODE3 = 4;

    private Context context;
    private IWatchModelView view;
    private TrackerAppStatus trackerStatus;
    private Wearer wearer;
    /**
     * Per-app rows rebuilt by applyPackages and edited by the UI; saveAppStatus attaches this same
     * list to trackerStatus before sending.
     */
    public List<TrackerAppStatus.AppStatusBean> appStatusList = new ArrayList<>();
    /**
     * Semicolon-separated app entries, seeded from shared preferences in init and replaced by each
     * non-empty server reply.
     */
    private String packages = "";


    public WatchModelPresenter(Context context, IWatchModelView view) {
        this.context = context;
        this.view = view;
        // The context's class name is kept so the receiver can check whether that activity is in
        // front before showing not-online toasts.
        this.topActivityName = context.getClass().getName();
    }

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                String msg = intent.getStringExtra("msg");
                String status = intent.getStringExtra("status");

                if ("com.teldalia.kt.tappmodeset".equals(action)) {
                    // A missing status extra throws here; the catch swallows it, and only the
                    // dialog dismissal below runs.
                    if (status.equals("0")) {
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.operation_succ);
                        }
                        view.notifyToast(msg);
                        view.notifyFinish();
                    } else if (Utils.isNotOnLine(status)) {
                        // Not-online is reported only while the activity that created this
                        // presenter is on top, with an empty name when no wearer is set.
                        if (ActivityTaskUtil.isTopActivity(context, topActivityName )) {
                            String ms = String.format(context.getString(R.string.not_online), LoveSdk
                                    .getLoveSdk().getCurrentWearer() != null ? LoveSdk.getLoveSdk().getCurrentWearer().getWearerName() : "");
                            view.notifyToast(ms);
                        }
                    } else if ("1".equals(status)) {
                        if (!TextUtils.isEmpty(msg)) {
                            view.notifyToast(msg);
                        } else {
                            view.notifyToast(context.getString(R.string.operation_faild));
                        }
                    }
                } else if ("com.teldalia.kt.tappmodeget".equals(action)) {
                    if (status.equals("0")) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<TrackerAppStatus>() {
                        }.getType();
                        // The msg extra carries the JSON body of the reply.
                        trackerStatus = gson.fromJson(msg, type);
                        if (trackerStatus != null) {
                            // The reply is applied only once init has resolved a wearer, whose
                            // imei is stamped onto the parsed status.
                            if (wearer != null) {
                                trackerStatus.imei = wearer.imei;
                                applyPackages();
                                view.notifyUpdateView(trackerStatus);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.getCause();
            }
            // Runs for every broadcast, including failures caught above.
            view.notifyDismissDialog();
        }
    };

    /**
     * Caches a non-empty packages string from the reply, together with the current time, in shared
     * preferences keyed by imei. It then rebuilds appStatusList from packages and asks the view to
     * show the mode choices. When the reply has no packages, it uses the string loaded in init.
     */
    private void applyPackages() {
        if(trackerStatus != null ) {
            if(!TextUtils.isEmpty(trackerStatus.packages)) {
                Utils.setSharedPreferencesAll(SocketManager.context, Utils.getSdfDobTime(System.currentTimeMillis()), "key_app_mode_time_" + trackerStatus.imei, Context.MODE_PRIVATE);
                Utils.setSharedPreferencesAll(SocketManager.context, trackerStatus.packages, "key_app_mode_content_" + trackerStatus.imei, Context.MODE_PRIVATE);
                packages = trackerStatus.packages;
            }
        }

        if(!TextUtils.isEmpty(packages)) {
            String[] packArr = packages.split(";");

            if(packArr != null && packArr.length > 0) {
                if(appStatusList != null) {
                    appStatusList.clear();
                } else {
                    appStatusList = new ArrayList<>();
                }
                String apkStringArray[] = null;

                for(String pack : packArr) {
                    apkStringArray = pack.split(":");
                    // Entries without exactly five colon-separated fields are skipped; for example
                    // "a:b:c:1:0" is kept. A non-numeric fourth or fifth field throws
                    // NumberFormatException, which ends the rebuild and lands in the receiver's
                    // catch.
                    if(apkStringArray != null && apkStringArray.length == 5) {
                        // 解析
                        TrackerAppStatus.AppStatusBean status = new TrackerAppStatus.AppStatusBean(apkStringArray[0], apkStringArray[1],
                                apkStringArray[2], Integer.valueOf(apkStringArray[3]), Integer.valueOf(apkStringArray[4]));
                        // Required apps are forced to status 1. Others keep the constructor's
                        // status unless the mode is MODE3, where the status of the same apk in the
                        // reply's appStatus list is copied.
                        if(status.requiredFlag == 1) {
                            status.status = 1;
                        } else {
                            // 在MODE3下沿用已保存的应用状态
                            if(trackerStatus.mode == MODE3) {
                                List<TrackerAppStatus.AppStatusBean> apkList = trackerStatus.appStatus;
                                if(apkList != null) {
                                    for(TrackerAppStatus.AppStatusBean appStatusBean : apkList) {
                                        if(status.apk.equals(appStatusBean.apk)) {
                                            status.status = appStatusBean.status;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        appStatusList.add(status);
                    }
                }
                view.showModeChoiceView();
            }
        }
    }

    @Override
    public void init() {
        registerReceiver();
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            JSONObject obj = new JSONObject();
            packages = Utils.getStringSharedPreferences(context, "key_app_mode_content_" + wearer.imei, "", 0);
            try {
                obj.put("imei", wearer.imei);
                // If deviceTypes has no entry for the imei, toLowerCase throws and the catch
                // leaves model and time out; the request is still sent with only the imei.
                obj.put("model", LoveSdk.getLoveSdk().deviceTypes.get(wearer.imei).toLowerCase());
                // With no cached packages the time sent is 1970-01-01; otherwise it is the stored
                // time of the last cached reply.
                if(TextUtils.isEmpty(packages)) {
                    obj.put("time","1970-01-01");
                } else {
                    obj.put("time", Utils.getStringSharedPreferences(context, "key_app_mode_time_" + wearer.imei, 0));
                }
            } catch (Exception ex) {
                ex.getCause();
            }
            SocketManager.addTrackerAppStatusGetPkg(obj.toString());

            // Devices matched by FunUtils.isV18S or isV9 get an extra hint in the view.
            if (FunUtils.isV18S(wearer.imei)
                    || FunUtils.isV9(wearer.imei)) {
                view.updateHint();
            }
        }
    }

    /**
     * 获取当前的手表应用模式状态
     */
    public TrackerAppStatus getAppStatus() {
        return trackerStatus;
    }

    Handler handler = new Handler();
    private String topActivityName;

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.tappmodeget");
        filter.addAction("com.teldalia.kt.tappmodeset");
        context.registerReceiver(statusReceiver, filter);
    }

    public String getImei() {
        return wearer != null ? wearer.imei : "";
    }

    public Wearer getWearer() {
        return wearer;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no later broadcast reaches the nulled view, and drops any pending
        // ten-second dismissal.
        context.unregisterReceiver(statusReceiver);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        context = null;
        view = null;
    }

    /**
     * 保存当前的手表的状态
     */
    public void saveAppStatus() {
        // Sends nothing without a network or before a status exists; a status needs a get reply,
        // or a setMode call with a known wearer.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if(trackerStatus != null) {
            view.notifyShowDialog(R.string.common_loading);

            // Hides the loading dialog after ten seconds if no set reply has dismissed it; view is
            // checked because onDestroy clears it.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (view != null) {
                        view.notifyDismissDialog();
                    }
                }
            }, 10000);

            if(appStatusList != null) {
                trackerStatus.appStatus = appStatusList;
            }

            SocketManager.addTrackerAppStatusSetPkg(trackerStatus);
        }
    }

    /**
     * 设置手表应用启动的状态
     *
     * @param status
     */
    public void setMode(int status) {
        // Updates the existing status, or creates one for the current wearer; with neither, the
        // call is ignored.
        if (null != trackerStatus) {
            trackerStatus.mode = status;
        } else if (null != wearer) {
            trackerStatus = new TrackerAppStatus();
            trackerStatus.mode = status;
            trackerStatus.imei = wearer.imei;
        }
    }
}
