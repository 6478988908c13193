/*
 * Turns call-related broadcasts into view actions for one call screen: toasts and disconnects on
 * hang-up, disconnect when the system answers another call, and login prompts when the account is
 * taken over or must log in again. The constructor registers the receiver, and release unregisters
 * it and drops context and view, so release must come last. The constants hold intent extra keys,
 * layout figures for the local and remote video views, and the permissions the call needs.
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
import com.teldalia.kt.loc.inf.ICallView;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Log;
import com.google.gson.Gson;

public class CallPresenter {

    public static final int STAT_CALLBACK_PERIOD = 1000;

    public static final String EXTRA_VIDEO_CAPTUREQUALITYSLIDER_ENABLED = "org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER";
    public static final String EXTRA_DISPLAY_HUD = "org.appspot.apprtc.DISPLAY_HUD";
    public static final String EXTRA_VIDEO_CALL = "org.appspot.apprtc.VIDEO_CALL";
    public static final String EXTRA_REMOTE_PEERER = "org.appspot.apprtc.REMOTE_PEERER";


    /**
     * Local preview placement while connecting: origin at 0,0 and a width and height of 100,
     * against 30 by 30 at x 70 once connected.
     */
    public static final int LOCAL_X_CONNECTING = 0;
    public static final int LOCAL_Y_CONNECTING = 0;
    public static final int LOCAL_WIDTH_CONNECTING = 100;
    public static final int LOCAL_HEIGHT_CONNECTING = 100;

    // Local preview screen position after call is connected.
    public static final int LOCAL_X_CONNECTED = 70;
    public static final int LOCAL_Y_CONNECTED = 0;
    public static final int LOCAL_WIDTH_CONNECTED = 30;
    public static final int LOCAL_HEIGHT_CONNECTED = 30;

    // Remote video screen position
    public static final int REMOTE_X = 0;
    public static final int REMOTE_Y = 26;
    public static final int REMOTE_WIDTH = 100;
    public static final int REMOTE_HEIGHT = 50;


    /**
     * Audio setting changes, recording and network access; the shown code only exposes this array.
     */
    public static final String[] MANDATORY_PERMISSIONS = {"android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECORD_AUDIO", "android.permission.INTERNET"};
    private ICallView view;
    private Context context;
    /**
     * Compared with the top activity so that login prompts appear only while this screen is in
     * front.
     */
    private String activityName;

    public CallPresenter(Context context, String activityName, ICallView view) {
        this.context = context;
        this.activityName = activityName;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.videochatwebrtc");
        filter.addAction("com.android.incallui.answercall");
        // The video-call and answer actions use a registration without export flags.
        context.registerReceiver(receiver, filter);
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction("com.teldalia.kt.kot");
        appFilter.addAction("com.teldalia.kt.relogin");
        // From API 33 (TIRAMISU) the kot and relogin filter is registered as not exported, so only
        // broadcasts from the app itself reach it. The same receiver object holds both filters,
        // and one unregisterReceiver call in release removes both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, appFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, appFilter);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Gson gson = new Gson();
            try {
                if (action.equals("com.teldalia.kt.videochatwebrtc")) {
                    String status = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    if (status != null) {
                        // Only HANGUP is acted on; other statuses and a null status are ignored.
                        if ("HANGUP".equals(status)) {
                            // The reason code in msg picks the toast: low battery, a disabled time
                            // period, high temperature, or the generic callee-disconnect text for
                            // anything else. An empty msg gives no toast but still disconnects.
                            if (!TextUtils.isEmpty(msg)) {
                                if (msg.equals("POWER_LOW")) {
                                    view.notifyToast("手表当前电量低，已挂断！");
                                } else if (msg.equals("REASON_SILENT")) {
                                    view.notifyToast("手表进入禁用时段，已挂断！");
                                } else if (msg.equals("HIGH_TEMPERATURE")) {
                                    view.notifyToast(context.getString(R.string.high_temperature));
                                } else {
                                    view.notifyToast(context.getString(R.string.call_status_callee_disconnect));
                                }
                            }
                            if (view != null)
                                view.notifyDisconnect();
                        }
                    }
                } else if (action.equals("com.android.incallui.answercall")) {
                    Log.i("call.answer", "call.answer");
                    // Answering a call in the system call UI ends this call.
                    view.notifyDisconnect();
                } else if ("com.teldalia.kt.kot".equals(action)) {
                    String msg = intent.getStringExtra("msg");
                    // The multi-login dialog is shown only when this presenter's activity is on
                    // top, so a background screen does not raise it.
                    if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                        LoveSdk.getLoveSdk().showMoreUserLoginDialog(context, msg);
                    }
                } else if ("com.teldalia.kt.relogin".equals(action)) {
                    if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                        // Disconnects before going to login so the call is ended first.
                        view.notifyDisconnect();
                        view.notifyGo2LoginActivity();
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    };

    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }
}
