/*
 * Runs a two-stage eSIM setup on a watch for an EsimDownLoadView. setIntentData or retry sends an
 * esim_fsac command with the activation code for curImei through SocketManager and arms a 10 s
 * timeout. The receiver turns the matching wearerparaset broadcast into a connect-success or
 * connect-failure state on the view. A handler message with what 11 starts the second stage, which
 * sends esim_xzjd after 100 ms with its own 10 s timeout. init must run while a view is attached
 * so that onDestroy has a receiver to unregister.
 */
package com.teldalia.kt.loc.esim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teldalia.kt.loc.inf.EsimDownLoadView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.mvpbase.BasePresenter;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * eSIM downloading, connect state and etc
 */
public class EsimDownLoadPresenter extends BasePresenter<EsimDownLoadView> {

    /**
     * Values for the view's updateEsimState; this class itself only sends
     * ESIM_STATE_CREATE_CONNECT_START, ESIM_STATE_CREATE_CONNECT_END and ESIM_CONNECT_FAILD.
     */
    public static final int ESIM_STATE_CREATE_CONNECT_START = 0;//连接/创建中
    public static final int ESIM_STATE_CREATE_CONNECT_END = 1;//连接/创建成功
    public static final int ESIM_OPERATE_WATCH_DOWNLOAD_START = 2;//开始下载esim
    public static final int ESIM_OPERATE_WATCH_DOWNLOAD_END = 3;//下载esim完成
    public static final int ESIM_WATCH_WRITE_ESIM_START = 4;//手表开始写入esim
    public static final int ESIM_WATCH_WRITE_ESIM_END = 5;//手表写入esim结束
    public static final int ESIM_DOWNLOAD_FAILD = 6;//esim下载失败
    public static final int ESIM_CONNECT_FAILD = 7;//连接/创建失败
    public static final int ESIM_NOT_DOWNLOAD_FAILD = 8;
    /**
     * Set to 1 whenever an esim_fsac command goes out, and to ESIM_OPERATE_WATCH_DOWNLOAD_END on
     * message 11.
     */
    private int step = 0;
    private String activationCode;
    private String curImei;
    /**
     * Only a msg containing esim_fsac is handled. Status "0" means success and any other status,
     * null included, means failure. Both outcomes cancel the pending fsac timeout so it cannot
     * report a second result.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isViewAttached()) {
                if ("com.teldalia.kt.wearerparaset".equals(intent.getAction())) {
                    String state = intent.getStringExtra("status");
                    String msg = intent.getStringExtra("msg");
                    if ("0".equals(state)) {
                        if (!TextUtils.isEmpty(msg)) {
                            if (msg.contains("esim_fsac")) {
                                handler.removeCallbacks(fsacTimeDelay);
                                getView().updateEsimState(ESIM_STATE_CREATE_CONNECT_END);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            if (msg.contains("esim_fsac")) {
                                handler.removeCallbacks(fsacTimeDelay);
                                getView().updateEsimState(ESIM_CONNECT_FAILD);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Handler() without a Looper binds to the thread that constructs the presenter, so
     * construction needs a thread with a Looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                step = ESIM_OPERATE_WATCH_DOWNLOAD_END;
                handler.postDelayed(xzjdRunnable, 100);
            }
        }
    };
    /**
     * The payload is fw*esim_xzjd*<imei>*, and the 10 s timeout is armed right after it is queued.
     */
    Runnable xzjdRunnable = new Runnable() {
        @Override
        public void run() {
            //发送下载 esim
            Log.e("RemoteService-p:", "esim_xzjd");
            SocketManager.addCMDSendPkg("esim_xzjd", curImei, "fw*esim_xzjd*" + curImei + "*");
            handler.postDelayed(xzjdTimeDelay, 1000 * 10);
        }
    };
    /**
     * Does not touch the view directly; it broadcasts "1" and "esim_fsac" on the action the
     * receiver is registered for.
     */
    Runnable fsacTimeDelay = new Runnable() {
        @Override
        public void run() {
            if (isViewAttached()) {
                Log.e("RemoteService-timeout:", "esim_fsac");
                SendBroadcasts.sendEsimStateBoastcasts("com.teldalia.kt.wearerparaset", getView().getContext(), "1", "esim_fsac");
            }
        }
    };
    /**
     * Fires 10 s after esim_xzjd is sent unless retry or onDestroy clears the whole handler;
     * nothing here removes it individually.
     */
    Runnable xzjdTimeDelay = new Runnable() {
        @Override
        public void run() {
            if (isViewAttached()) {
                Log.e("RemoteService-timeout:", "esim_xzjd");
                SendBroadcasts.sendEsimStateBoastcasts("com.teldalia.kt.wearerparaset", getView().getContext(), "1", "esim_xzjd");
            }
        }
    };
    /**
     * Gson serializes it to {"code":"..."} in setIntentData; Gson leaves out null fields by
     * default, so a null activation code gives {}.
     */
    public class CodeBean {
        public String code;
    }

    @Override
    public void init() {
        initReceiver();
    }

    @Override
    public void initReceiver() {
        if (isViewAttached()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.teldalia.kt.wearerparaset");
            getView().getContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        if (isViewAttached()) {
            getView().getContext().unregisterReceiver(receiver);
        }
        // Drops pending timeouts and any delayed esim_xzjd send so none of them runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public void retry() {
        if (isViewAttached()) {
            step = 1;
            // Clearing first cancels every timeout or send left from the previous attempt, so only
            // the new fsac timeout remains.
            handler.removeCallbacksAndMessages(null);
            getView().updateEsimState(ESIM_STATE_CREATE_CONNECT_START);
            //重试下载esim:activationCode => code ;
            //发送下载 esim
            Log.e("RemoteService-p-retry:", "esim_fsac");
            // Here the JSON is built by concatenation, so the code text goes in as is and a null
            // code becomes the word null.
            SocketManager.addCMDSendPkg("esim_fsac", curImei, "fw*esim_fsac*{\"code\":\"" + activationCode + "\"}*");
            handler.postDelayed(fsacTimeDelay, 1000 * 10);
        }
    }

    @Override
    public void setIntentData(Bundle data) {
        // A key is read only if it is present, so a bundle without it keeps the earlier value.
        if (data != null) {
            if (data.containsKey("activationCode")) {
                activationCode = data.getString("activationCode");
            }
        }
        if (data != null) {
            if (data.containsKey("curImei")) {
                curImei = data.getString("curImei");
            }
        }
        // 激活码属于敏感信息，不输出其内容
        Log.e("RemoteService-sID-ac:", activationCode != null ? "***" : "null");
        Log.e("RemoteService-sID-imei:", String.valueOf(curImei));
        // Without an attached view, no command is sent and no timeout is armed.
        if (isViewAttached()) {
            step = 1;
            getView().updateEsimState(ESIM_STATE_CREATE_CONNECT_START);
            //发送下载 esim:自定义CodeBean
            Log.e("RemoteService-p-cmd:", "esim_fsac");
            CodeBean codeBean = new CodeBean();
            codeBean.code = activationCode;
            Gson gson = new Gson();
            String params = gson.toJson(codeBean);
            SocketManager.addCMDSendPkg("esim_fsac", curImei, "fw*esim_fsac*" + params + "*");
            handler.postDelayed(fsacTimeDelay, 1000 * 10);
        }
    }
}
