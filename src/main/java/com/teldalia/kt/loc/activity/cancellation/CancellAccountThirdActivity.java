/*
 * Final step of account cancellation. It reads the verification code and reason passed from step
 * two, asks the user to confirm, then posts both with the current member id to the
 * `withdraw/delete` endpoint. On success the form panel is swapped for a completion panel. While
 * that panel shows, the back arrow and the back key log out: they blank stored credentials, clear
 * the session, stop the socket and services, delete voices, wipe wifi prefs and caches, close all
 * tracked activities and open the login screen. The exit button runs the same logout without
 * checking the panel. Network callbacks reach the views through `handler`.
 */
package com.teldalia.kt.loc.activity.cancellation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.utils.DataCleanManager;
import com.teldalia.kt.utils.AppManager;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import okhttp3.Call;

public class CancellAccountThirdActivity extends BaseActivity {

    private Button btn_exit,btn_zhuxiao;

    private TextView title;

    /**
     * Verification code from the launching intent's "code" extra. It stays null when the extra is
     * absent, and then confirming sends nothing.
     */
    private String code;

    /**
     * Sent as the "reason" request parameter. It is null if the intent carried no "reason" extra.
     */
    private String reason;

    /**
     * `zhuxiao_ok_rl` being visible is the only state that decides whether back navigation logs
     * the user out or just closes this screen.
     */
    private RelativeLayout zhuxiao_ok_rl,zhuxiao_rl;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissProgressDlg();
                    break;
                case 2:
                    zhuxiao_rl.setVisibility(View.GONE);
                    zhuxiao_ok_rl.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancell_account_third);
        initCustomActionBar();
        AppManager.getAppManager().addActivity(this);
        initData();
        findView();
    }

    /* 初始化ActionBar */
    private void initCustomActionBar() {

        ImageView back = (ImageView) findViewById(R.id.img_exit);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // `zhuxiao_ok_rl` is read only at click time, after `findView` has assigned it,
                // even though this listener is set up earlier in `onCreate`.
                if (zhuxiao_ok_rl.getVisibility()==View.VISIBLE) {
                    // Overwrites the three stored entries, matched by index, with empty strings,
                    // passing `SocketManager.loginMethod` as the last argument.
                    Utils.setSharedPreferencesAll(LoveAroundApp.mAppContext,new String[]{"","",""},new String[]{"key_nameex", "password", "socket_pass"},
                            SocketManager.loginMethod);
                    LoveSdk.getLoveSdk().clearSession();
                    //强制关闭socket，不允许其自动重连。
                    SocketManager.isRunning.set(false);
                    SocketManager.isConnected.set(false);
                    SocketManager.enableConn = false;
                    //停止LoveRoundService服务
                    ServiceUtils.stopLoveRoundService(LoveAroundApp.mAppContext);
                    SocketUtils.stopSocketService(LoveAroundApp.mAppContext);

                    LoveAroundDataBase.getInstance(LoveAroundApp.mAppContext).deleteAllVoices();
                    //清除wifi信息
                    SharedPreferences wifi = getSharedPreferences("wifi_info", Activity.MODE_PRIVATE);
                    wifi.edit().clear().apply();
                    //清除cache
                    DataCleanManager.clearAllCache(LoveAroundApp.mAppContext);

                    //清除录音文件
                    DataCleanManager.cleanCustomCache(Utils.AMR_PATH);

                    // Closes every activity registered with `AppManager`, which includes this one
                    // because `onCreate` adds it. This runs only after all cleanup is done.
                    AppManager.getAppManager()
                            .finishAllActivity();

                    Intent intent = new Intent(CancellAccountThirdActivity.this, NewLoginActivity.class);
                    // Only this path sets `FLAG_ACTIVITY_CLEAR_TOP`. The exit-button and back-key
                    // paths start the login screen without flags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
            }

        });

        // 设置标题
        title = (TextView) findViewById(R.id.txt_activity_title);
        // Suffix "(3/3)" marks the third of three cancellation screens.
        title.setText(getString(com.teldalia.kt.loc.R.string.cancellation_tv)+"(3/3)");

        TextView save = (TextView) findViewById(R.id.txt_action);
        // The shared action-bar text button is hidden on this screen.
        save.setVisibility(View.GONE);
        save.setText(R.string.action_bar_save);
        save.setOnClickListener(this);
    }

    public void findView() {
        btn_zhuxiao = (Button) findViewById(R.id.btn_zhuxiao);
        btn_zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmDialog dialog = new ConfirmDialog(CancellAccountThirdActivity.this);
                dialog.createDialog(getString(com.teldalia.kt.loc.R.string.cancellation_hint10), getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        // With no code from the intent, tapping OK sends no request and shows no
                        // progress dialog.
                        if (!TextUtils.isEmpty(code)) {
                            // The dialog is closed by message 1, which both the error and the
                            // response callbacks send.
                            showProgressDlg(getString(R.string.setting));
                            // The SDK uuid is what the server receives as "memberId".
                            zhuxiao(code, LoveSdk.getLoveSdk().getUuid());
                        }
                    }
                    @Override
                    public void clickcan() {
                    }
                }).show();
            }
        });

        zhuxiao_ok_rl = (RelativeLayout) findViewById(R.id.zhuxiao_ok_rl);
        zhuxiao_rl = (RelativeLayout) findViewById(R.id.zhuxiao_rl);

        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs the same logout sequence as the back paths but unconditionally, without
                // checking which panel is visible.
                Utils.setSharedPreferencesAll(
                        LoveAroundApp.mAppContext,
                        new String[] { "", "", "" },
                        new String[] { "key_nameex",
                                "password",
                                "socket_pass" },
                        SocketManager.loginMethod);

                LoveSdk.getLoveSdk().clearSession();
                // Only this path guards `isRunning` against null before setting it.
                if (SocketManager.isRunning != null) {
                    SocketManager.isRunning.set(false);
                }
                SocketManager.isConnected.set(false);
                SocketManager.enableConn = false;

                //停止LoveRoundService服务
                ServiceUtils.stopLoveRoundService(LoveAroundApp.mAppContext);
                SocketUtils.stopSocketService(LoveAroundApp.mAppContext);

                LoveAroundDataBase.getInstance(LoveAroundApp.mAppContext)
                        .deleteAllVoices();
                //清除wifi信息
                SharedPreferences wifi = getSharedPreferences(
                        "wifi_info", Activity.MODE_PRIVATE);
                wifi.edit().clear().apply();
                //清除cache
                DataCleanManager
                        .clearAllCache(LoveAroundApp.mAppContext);
                //清除录音文件
                DataCleanManager.cleanCustomCache(Utils.AMR_PATH);

                AppManager.getAppManager()
                        .finishAllActivity();

                Intent intent = new Intent(CancellAccountThirdActivity.this, NewLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    public void initData() {

        // The code is read only when the key is present; otherwise the field keeps its null
        // default.
        if (getIntent() != null && getIntent().getExtras().containsKey("code")) {
            code = getIntent().getStringExtra("code");
        }

        if (getIntent() != null && getIntent().getExtras().containsKey("reason")) {
            reason = getIntent().getStringExtra("reason");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending panel-swap or dismiss messages so they cannot touch views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onBackPressed() {
        // While the completion panel shows, the back key logs out. Otherwise it falls through to
        // the default back behaviour.
        if (zhuxiao_ok_rl.getVisibility()==View.VISIBLE){
            Utils.setSharedPreferencesAll(LoveAroundApp.mAppContext,new String[]{"","",""},new String[]{"key_nameex", "password", "socket_pass"},
                    SocketManager.loginMethod);
            LoveSdk.getLoveSdk().clearSession();
            //强制关闭socket，不允许其自动重连。
            SocketManager.isRunning.set(false);
            SocketManager.isConnected.set(false);
            SocketManager.enableConn = false;
            //停止LoveRoundService服务
            ServiceUtils.stopLoveRoundService(LoveAroundApp.mAppContext);
            SocketUtils.stopSocketService(LoveAroundApp.mAppContext);

            LoveAroundDataBase.getInstance(LoveAroundApp.mAppContext).deleteAllVoices();
            //清除wifi信息
            SharedPreferences wifi = getSharedPreferences("wifi_info", Activity.MODE_PRIVATE);
            wifi.edit().clear().apply();
            //清除cache
            DataCleanManager.clearAllCache(LoveAroundApp.mAppContext);
            //清除录音文件
            DataCleanManager.cleanCustomCache(Utils.AMR_PATH);

            AppManager.getAppManager()
                    .finishAllActivity();

            Intent intent = new Intent(this, NewLoginActivity.class);
            startActivity(intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Gson fills `success` and `msg` from the JSON body. A missing `success` field leaves it
     * false, which is treated as a failure.
     */
    public class GetCodeBean {
        public boolean success;
        public String msg;
    }

    //注销账号
    public void zhuxiao(String code,String uuid) {
        // Posts form fields to the account service base URL plus "withdraw/delete". For example,
        // code "123456", the member uuid and the reason from the earlier step.
        OkHttpUtils
                .post()
                .url(Utils.getAccountServiceUrlStr() + "withdraw/delete")
                .addParams("code", code)
                .addParams("memberId", uuid)
                .addParams("reason", reason)
                .build()
                .execute(new AbstractStringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        String mes = e.getMessage();
                        // On failure the progress dialog is closed and the error is shown; the
                        // confirm panel stays so the user can confirm again.
                        handler.sendEmptyMessage(1);
                        // Falls back to `e.toString()` when the exception has no message, so the
                        // toast is never blank.
                        ToastCustom.getToast(CancellAccountThirdActivity.this).showToast(TextUtils.isEmpty(mes) ? e.toString() : mes, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The raw server response is logged before parsing.
                        Log.i("getZhuxiaoCode--", response);
                        // Sent before parsing so the dialog closes on server-side failure too.
                        // Because it is queued before message 2, the dialog closes before the
                        // panels swap.
                        handler.sendEmptyMessage(1);
                        GetCodeBean getCodeBean = new Gson().fromJson(response, GetCodeBean.class);
                        if (getCodeBean.success) {
                            handler.sendEmptyMessage(2);
                        }else {
                            // A failure with an empty `msg` shows nothing, and the confirm panel
                            // stays so the user can retry.
                            if (!TextUtils.isEmpty(getCodeBean.msg)) {
                                ToastCustom.getToast(CancellAccountThirdActivity.this).showToast(getCodeBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
