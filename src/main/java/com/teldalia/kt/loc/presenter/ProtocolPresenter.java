/*
 * Loads and saves the app protocol settings of a tracker, which are a mode plus a per-app status
 * list. readArguments picks the target imei and whether the screen was opened from the app-mode
 * screen. If it was not, requestAppStatus sends a tappmodeget request carrying the model and the
 * time of the last cached package list. The reply is parsed into trackerAppStatus, and
 * parseAppStatusPackages turns the cached or newly received package string into appStatusList.
 * saveOrReturn and selectCustomMode set mode 3 or 4 and send the list through SocketManager; the
 * tappmodeset reply is shown as a toast and finishes the screen. When opened from the app-mode
 * screen, they only hand a result back to the view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IProtocolView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProtocolPresenter implements BasePresenter {
    private IProtocolView view;
    private Wearer wearer;
    /**
     * Starts true. toggleCheckAll flips it and reports the new state to the view.
     */
    private boolean allChecked = true;
    private boolean fromAppMode = false;
    /**
     * Empty means the current wearer's imei is used. readArguments may set it from the "imei"
     * argument.
     */
    private String targetImei = "";
    private TrackerAppStatus trackerAppStatus;
    /**
     * Public, and rebuilt in place by parseAppStatusPackages when it is non-null, so a reference
     * held elsewhere sees the new rows.
     */
    public List<TrackerAppStatus.AppStatusBean> appStatusList = new ArrayList<>();
    private Context context;

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole handler runs inside a try whose catch ignores every exception. The dialog
            // is dismissed first for either action.
            try {
                view.notifyDismissDialog();
                String action = intent.getAction();
                String msg = intent.getStringExtra("msg");
                String status = intent.getStringExtra("status");

                if (action.equals("com.teldalia.kt.tappmodeget")) {

                    // On success, the JSON in msg becomes trackerAppStatus. Its imei is set to
                    // targetImei or the wearer's imei, so the preference keys written during
                    // parsing match the ones requestAppStatus reads.
                    if (status.equals("0")) {
                        Gson gson = new Gson();
                        trackerAppStatus = gson.fromJson(msg, new TypeToken<TrackerAppStatus>() {}.getType());
                        if (trackerAppStatus != null) {

                            if (!TextUtils.isEmpty(targetImei)) {
                                trackerAppStatus.imei = targetImei;
                            } else {
                                trackerAppStatus.imei = wearer.imei;
                            }

                            parseAppStatusPackages();
                        }
                    }

                } else if (action.equals("com.teldalia.kt.tappmodeset")) {

                    // Status "0" shows msg or the generic success text. The offline status is
                    // shown only when targetActivity is on top, with an empty name if no wearer is
                    // set. Status "1" shows msg or the generic failure text, and any other status
                    // shows nothing. The view is told to finish in every case.
                    if (status.equals("0")) {
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.operation_succ);
                        }
                        view.notifyToast(msg);
                    } else if (Utils.isNotOnLine(status)) {
                        if (ActivityTaskUtil.isTopActivity(context, targetActivity)) {
                            String errMsg = String.format(context.getString(R.string.not_online), LoveSdk.getLoveSdk().getCurrentWearer() != null ? LoveSdk.getLoveSdk().getCurrentWearer().getWearerName() : "");
                            view.notifyToast(errMsg);
                        }
                    } else if ("1".equals(status)) {
                        if (!TextUtils.isEmpty(msg)) {
                            view.notifyToast(msg);
                        } else {
                            view.notifyToast(context.getString(R.string.operation_faild));
                        }
                    }
                    view.notify2Finish();
                }
            } catch (Exception e) {}
        }
    };

    /**
     * Used by selectCustomMode. Every row is switched on (status 1) except any row whose nameCn
     * equals the literal below, which is switched off (status 0).
     */
    private void applyDefaultStatus() {
        if(appStatusList!=null&&appStatusList.size()>0){
            for (int i = 0;i<appStatusList.size();i++){
                if("小町".equals(appStatusList.get(i).nameCn)){
                    appStatusList.get(i).status = 0;
                }else {
                    appStatusList.get(i).status = 1;
                }
            }
        }
    }

    /**
     * Passed to ActivityTaskUtil.isTopActivity to decide whether the offline toast is shown.
     */
    private String targetActivity;

    /**
     * Registers the receiver at once, so onDestroy must follow to unregister it.
     */
    public ProtocolPresenter(Context context, IProtocolView view, String targetActivity) {
        this.view = view;
        this.context = context;
        this.targetActivity = targetActivity;

        registerReceiver();
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.tappmodeget");
        filter.addAction("com.teldalia.kt.tappmodeset");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }

    }

    /**
     * Empty: loading starts from readArguments instead.
     */
    @Override
    public void init() {
    }

    /**
     * Used to generate the corresponding app protocol status requested by the server
     * */
    private void requestAppStatus() {

        // Also stores the wearer, which the reply handler and setMode read when targetImei is
        // empty. With no wearer, no request is sent.
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer != null) {
            JSONObject jsonObject = new JSONObject();

            // The package cache and the time below are read with targetImei when it is set,
            // otherwise with the wearer's imei.
            cachedPackages = Utils.getStringSharedPreferences(context, "key_app_mode_content_"+(TextUtils.isEmpty(targetImei) ? wearer.imei : targetImei), "", 0);
            try {

                // model is the device type LoveSdk holds for the same imei, lowercased.
                if (!TextUtils.isEmpty(targetImei)) {
                    jsonObject.put("imei", targetImei);
                    jsonObject.put("model", LoveSdk.getLoveSdk().deviceTypes.get(targetImei).toLowerCase());
                } else {
                    jsonObject.put("imei", wearer.imei);
                    jsonObject.put("model", LoveSdk.getLoveSdk().deviceTypes.get(wearer.imei).toLowerCase());
                }

                if(TextUtils.isEmpty(cachedPackages)){
                    jsonObject.put("time", "1970-01-01"); // nothing cached, default 1970-01-01
                } else {

                    // When a package list is cached, the time saved with that cache is sent
                    // instead of the default.
                    if (!TextUtils.isEmpty(targetImei)) {
                        jsonObject.put("time", Utils.getStringSharedPreferences(context, "key_app_mode_time_"+targetImei, 0));
                    } else {
                        jsonObject.put("time", Utils.getStringSharedPreferences(context, "key_app_mode_time_"+wearer.imei, 0));
                    }
                }
            }catch (Exception e){
            }

            // The reply arrives as the tappmodeget broadcast handled by the receiver.
            SocketManager.addTrackerAppStatusGetPkg(jsonObject.toString());

        }
    }

    /**
     * Semicolon-separated package string. requestAppStatus first reads it from preferences, and it
     * is replaced when a reply carries new packages.
     */
    private String cachedPackages = "";

    /**
     * Rebuilds appStatusList. If the reply has packages, they and the current time are saved under
     * the reply's imei and then used. Otherwise the copy read by requestAppStatus is used. An
     * empty string leaves appStatusList untouched.
     */
    private void parseAppStatusPackages() {
        int defaultStatus = 1;

        if (trackerAppStatus != null && !TextUtils.isEmpty(trackerAppStatus.packages)) { // when update, update time & packages
            Utils.setSharedPreferencesAll(SocketManager.context, Utils.getSdfDobTime(System.currentTimeMillis()), "key_app_mode_time_"+trackerAppStatus.imei, 0);
            Utils.setSharedPreferencesAll(SocketManager.context, trackerAppStatus.packages, "key_app_mode_content_"+trackerAppStatus.imei, 0);

            cachedPackages = trackerAppStatus.packages;
        }

        if(!TextUtils.isEmpty(cachedPackages)){ // if cached not empty
            // Example: "a:b:c:1:0;d:e:f:0:1" gives two items. Each item is split on ':', and only
            // items with exactly five fields become rows, so "a:b:c:1" would be skipped. The last
            // two fields are parsed as integers.
            String[] packageArray = cachedPackages.split(";");

            if (packageArray != null && packageArray.length > 0) {
                if (appStatusList != null) {
                    appStatusList.clear();
                } else {
                    appStatusList = new ArrayList<>();
                }

                for (String item : packageArray) {

                    String[] appInfoArray = item.split(":");
                    if (appInfoArray != null && appInfoArray.length == 5) { // must be 5

                        TrackerAppStatus.AppStatusBean appStatusBean = new TrackerAppStatus.AppStatusBean(appInfoArray[0], appInfoArray[1], appInfoArray[2], Integer.valueOf(appInfoArray[3]), Integer.valueOf(appInfoArray[4]));

                        // Rows with requiredFlag 1 are forced to status 1. Otherwise, in mode 4,
                        // the status is taken from the reply's appStatus entry with the same apk.
                        // With no match, or in another mode, the row keeps the status its
                        // constructor set.
                        if (appStatusBean.requiredFlag == 1) {
                            appStatusBean.status = defaultStatus;
                        } else if(trackerAppStatus.mode == 4 && trackerAppStatus.appStatus != null){
                            for (TrackerAppStatus.AppStatusBean innerItem : trackerAppStatus.appStatus) {
                                if(appStatusBean.apk.equals(innerItem.apk)){
                                    appStatusBean.status = innerItem.status;
                                    break;
                                }
                            }
                        }

                        appStatusList.add(appStatusBean);
                    }
                }
            }
        }
    }

    /**
     * When opened from the app-mode screen, nothing is sent and the view only returns result true.
     * Otherwise mode 3 is set and the list is sent.
     */
    public void saveOrReturn() {
        if (!fromAppMode) {

            setMode(3); // type 3
            sendAppStatus();
        } else {
            view.setResultToAppModeActivity(true);
        }
    }

    /**
     * Mode 4 resets every row with applyDefaultStatus before sending, so any status set on the
     * rows beforehand is replaced. When opened from the app-mode screen, the view only returns
     * result false.
     */
    public void selectCustomMode() { // type is 4
        if (!fromAppMode) {

            setMode(4);

            applyDefaultStatus();

            sendAppStatus();
        } else {
            view.setResultToAppModeActivity(false);
        }
    }

    public void toggleCheckAll() {
        allChecked = !allChecked;

        view.notifyProCheckBtnState(allChecked);
    }

    /**
     * Both keys are optional. Missing keys keep the defaults: not from app mode, and an empty
     * targetImei. The status is requested only when the screen was not opened from app mode.
     */
    public void readArguments(Bundle arguments) {
        if (arguments != null && arguments.containsKey("isFromAppMode")) {
            fromAppMode = arguments.getBoolean("isFromAppMode");
        }

        if (arguments != null && arguments.containsKey("imei")) {
            targetImei = arguments.getString("imei");
        }

        if (!fromAppMode) {
            requestAppStatus();
        }
    }

    /**
     * Sends nothing without network or before trackerAppStatus exists. It exists after a
     * successful tappmodeget reply or a setMode call. The current appStatusList is attached as the
     * status list to send.
     */
    public void sendAppStatus() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        if (trackerAppStatus != null) {

            view.notifyShowDialog(R.string.common_loading);

            if (appStatusList != null) {
                trackerAppStatus.appStatus = appStatusList;
            }

            SocketManager.addTrackerAppStatusSetPkg(trackerAppStatus);
        }
    }

    /**
     * Creates trackerAppStatus when no reply has arrived yet, and takes the imei the same way the
     * reply handler does. Without targetImei, this uses the wearer set by requestAppStatus.
     */
    public void setMode(int mode) {
        try {
            if (trackerAppStatus != null) {
                trackerAppStatus.mode = mode;
            } else {
                trackerAppStatus = new TrackerAppStatus();
                trackerAppStatus.mode = mode;
                if (!TextUtils.isEmpty(targetImei)) {
                    trackerAppStatus.imei = targetImei;
                } else {
                    trackerAppStatus.imei = wearer.imei;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters the receiver and drops view. context is kept.
     */
    @Override
    public void onDestroy() {
        context.unregisterReceiver(receiver);
        this.view = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
