/*
 * Login presenter behind LoginContract. login checks input, saves the name and an Encrypt-encoded
 * password in the loginMethod preferences, has LoveSdk connect the socket and arms a 30-second
 * retry on socketHandler. Results come back as connect and wearerQuery broadcasts on
 * connectReceiver, which the caller adds with registerReceiver and removes with
 * unregisterReceiver. Each constructor stores one kind of view, but login, restoreLastAccount,
 * routeAfterLogin and the receiver report only to accountView, which only the AccountView
 * constructor sets.
 */
package com.teldalia.kt.loc.presenter.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.account.LoginContract;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.OauthPassword;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;

import java.io.UnsupportedEncodingException;

public class NewLoginPresenter implements LoginContract.Presenter {
    private static final int CLOSE_SOCKET = 1001;
    private static final int OPEN_SOCKET = 1002;
    private static final String TAG = "NewLoginPresenter";
    /**
     * Retry timing in milliseconds: the one-second gap between stopping and reopening the socket,
     * and the 30-second wait after login.
     */
    private static final long TIME_DELAY_1 = 1000;
    private static final long TIME_DELAY_3 = 30000;
    /**
     * Source codes as stored under the source preference. TYPE_DF is used when none is stored.
     */
    private static final String TYPE_DF = "1";
    private static final String TYPE_QQ = "3";
    private static final String TYPE_WB = "4";
    private static final String TYPE_WX = "2";

    private Activity activity;
    private Context context;

    private LoginContract.View view;
    private LoginContract.PhoneView phoneView;
    private LoginContract.AccountView accountView;

    /**
     * Set when the phone dialog was shown for a third-party login, so the following wearerQuery
     * success does not also route away.
     */
    private boolean bindDialogShown = false;

    /**
     * Both must be non-empty for an E105 reply to open registration. login resets pendingAccount
     * to empty.
     */
    private String pendingAccount = "";
    private String pendingPassword = "";

    public NewLoginPresenter(Activity activity, LoginContract.View view) {
        this.activity = activity;
        this.context = activity;
        this.view = view;
    }

    public NewLoginPresenter(Activity activity, LoginContract.AccountView view) {
        this.activity = activity;
        this.context = activity;
        this.accountView = view;
    }

    public NewLoginPresenter(Activity activity, LoginContract.PhoneView view) {
        this.activity = activity;
        this.context = activity;
        this.phoneView = view;
    }

    private void routeAfterLogin() {
        if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().trackerData.mWearers != null
                && LoveSdk.getLoveSdk().trackerData.mWearers.size() > 0) {
            accountView.notifyGoMainActivity();
        } else {
            accountView.notifyToBindGuideActivity();
        }
    }

    /**
     * Builds the stored password from openId through OauthPassword.getMD5Psw and
     * Encrypt.encryptPwd, and the account name from the source type and openId. It then writes
     * both, together with the source code.
     */
    private void saveOauthCredentials(String openId, String sourceType) {
        String savePwd = Encrypt.encryptPwd(OauthPassword.getMD5Psw(openId));
        String fullAccount = OauthPassword.getOauthName(sourceType, openId);
        Utils.setSharedPreferencesAll(context,
                new String[]{fullAccount, sourceType, savePwd, savePwd},
                new String[]{"key_nameex", "source", "password", "socket_pass"},
                SocketManager.loginMethod);
    }

    /**
     * Unlike saveOauthCredentials, this writes source as empty, so the receiver treats a
     * successful connect as TYPE_DF. The UTF-8 step re-decodes the default-charset bytes, and if
     * it throws, the original name is kept.
     */
    private void saveCredentials(String account, String password) {
        try {
            account = new String(account.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String savePwd = Encrypt.encryptPwd(password);
        Utils.setSharedPreferencesAll(context,
                new String[]{account, "", savePwd, savePwd},
                new String[]{"key_nameex", "source", "password", "socket_pass"},
                SocketManager.loginMethod);
    }

    @Override
    public void unregisterReceiver() {
        // Android throws IllegalArgumentException here if registerReceiver was not called first.
        activity.unregisterReceiver(connectReceiver);
    }

    @Override
    public void login(String s, String s1) {
        if (TextUtils.isEmpty(s)) {
            accountView.showToast(context.getString(R.string.login_name_hint1));
        } else if (TextUtils.isEmpty(s1)) {
            accountView.showToast(context.getString(R.string.login_pass_hint));
        } else if (!SocketUtils.hasNetwork(context)) {
            accountView.showToast(context.getString(R.string.err_network));
        } else {
            bindDialogShown = false;
            pendingAccount = "";
            accountView.displayProgressDialog();
            saveCredentials(s, s1);
            LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
            socketHandler.sendEmptyMessageDelayed(CLOSE_SOCKET, TIME_DELAY_3);
        }
    }

    @Override
    public void loginWithType(String s, String s1, String s2) {
        login(s1, s2);
    }

    @Override
    public void sendVerificationCode(String s) {
        // Not handled by this presenter
    }

    @Override
    public void restoreLastAccount() {
        if (!LoveSdk.getLoveSdk().hasSource()) {
            String account = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
            if (!TextUtils.isEmpty(account)) {
                String password = Utils.getStringSharedPreferences(context, "password", SocketManager.loginMethod);
                if (!TextUtils.isEmpty(password)) {
                    accountView.showLastAccount(account, Encrypt.decryptPwd(password));
                }
            }
        }
    }

    /**
     * Drops any queued CLOSE_SOCKET or OPEN_SOCKET, so a pending retry cannot restart the socket
     * after the screen is gone.
     */
    public void cancelPendingMessages() {
        socketHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.connect");
        intentFilter.addAction("com.teldalia.kt.wearerQuery");
        // API 33 and later require the exported flag for runtime receivers, and
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(connectReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(connectReceiver, intentFilter);
        }
    }

    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teldalia.kt.connect".equals(intent.getAction())) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Status 0 is treated as success. key_kot is set false, the source (empty meaning
                // TYPE_DF) is parsed as an integer login type, and the exit state is cleared.
                // Third-party sources then show the phone dialog instead of routing.
                if ("0".equals(status)) {
                    accountView.dismissProgressDialog();
                    Utils.setSharedPreferencesAll(context, Boolean.FALSE, "key_kot", SocketManager.loginMethod);
                    String source = Utils.getStringSharedPreferences(context, "source", SocketManager.loginMethod);
                    if (TextUtils.isEmpty(source)) {
                        source = TYPE_DF;
                    }
                    LoveAroundApp.setLoginType(Integer.parseInt(source));
                    PreferenceUtil.setExitState(context, false);
                    if (!TextUtils.isEmpty(source)
                            && (source.equals(TYPE_QQ) || source.equals(TYPE_WB) || source.equals(TYPE_WX))) {
                        accountView.displayPhoneDialog();
                        bindDialogShown = true;
                    }
                } else if ("E108".equals(status)) {
                    accountView.dismissProgressDialog();
                    SocketManager.enableConn = false;
                    Utils.setSharedPreferencesAll(context,
                            new String[]{accountView.getAccount(), "", ""},
                            new String[]{"key_nameex", "password", "socket_pass"},
                            SocketManager.loginMethod);
                    accountView.clearPassword();
                    accountView.showToast(context.getString(R.string.login_pwd_err));
                } else if ("E105".equals(status) && !TextUtils.isEmpty(pendingAccount) && !TextUtils.isEmpty(pendingPassword)) {
                    accountView.dismissProgressDialog();
                    SocketManager.enableConn = false;
                    accountView.toRegister();
                } else {
                    accountView.dismissProgressDialog();
                    SocketManager.enableConn = false;
                    Utils.setSharedPreferencesAll(context,
                            new String[]{accountView.getAccount(), "", ""},
                            new String[]{"key_nameex", "password", "socket_pass"},
                            SocketManager.loginMethod);
                    accountView.clearPassword();
                    accountView.showToast(msg);
                }
            } else if ("com.teldalia.kt.wearerQuery".equals(intent.getAction())) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    if (!bindDialogShown) {
                        accountView.showToast(context.getString(R.string.login_success));
                        routeAfterLogin();
                    }
                }
            }
        }
    };

    // Restarts the socket service when no connection was made in time
    private Handler socketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // CLOSE_SOCKET stops the service if the socket is still disconnected and queues
            // OPEN_SOCKET a second later, and that step reconnects only if still disconnected. For
            // example, an attempt with no connection after 30 s is stopped then and retried at
            // about 31 s. A connection made in between turns both steps into no-ops.
            switch (msg.what) {
                case CLOSE_SOCKET:
                    if (!SocketManager.isConnected.get()) {
                        SocketUtils.stopSocketService(context);
                        Log.i(TAG, "CLOSE_SOCKET-stopSocketService");
                        socketHandler.sendEmptyMessageDelayed(OPEN_SOCKET, TIME_DELAY_1);
                    }
                    break;
                case OPEN_SOCKET:
                    if (!SocketManager.isConnected.get()) {
                        Log.i(TAG, "OPEN_SOCKET-startSocketService");
                        LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
                    }
                    break;
            }
        }
    };
}
