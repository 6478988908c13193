package com.teldalia.kt.loc.presenter.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.ILoginView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.utils.DES;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.OauthPassword;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;

public class LoginPresenter {
    private static final int CLOSE_SOCKET = 1001;
    private static final int OPEN_SOCKET = 1002;
    public static final String TYPE_DF = "1";
    public static final String TYPE_MOBILE = "6";
    public static final String TYPE_QQ = "3";
    public static final String TYPE_WB = "4";
    public static final String TYPE_WX = "2";
    private String account = "";
    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teldalia.kt.connect".equals(intent.getAction())) {
                String stringExtra = intent.getStringExtra("status");
                String stringExtra2 = intent.getStringExtra("msg");
                if ("0".equals(stringExtra)) {
                    LoginPresenter.this.view.notifyDisDialog();
                    Utils.setSharedPreferencesAll(context, Boolean.FALSE, "key_kot", SocketManager.loginMethod);
                    String stringSharedPreferences = Utils.getStringSharedPreferences(context, "source", SocketManager.loginMethod);
                    if (TextUtils.isEmpty(stringSharedPreferences)) {
                        stringSharedPreferences = LoginPresenter.TYPE_DF;
                    }
                    LoveAroundApp.setLoginType(Integer.parseInt(stringSharedPreferences));
                    PreferenceUtil.setExitState(context, false);
                    if (!TextUtils.isEmpty(stringSharedPreferences) && (stringSharedPreferences.equals(LoginPresenter.TYPE_QQ) || stringSharedPreferences.equals(LoginPresenter.TYPE_WB) || stringSharedPreferences.equals(LoginPresenter.TYPE_WX))) {
                        LoginPresenter.this.view.notifyShowLimitBindDialog();
                        LoginPresenter.this.bindDialogShown = true;
                    }
                } else if ("E108".equals(stringExtra)) {
                    LoginPresenter.this.view.notifyDisDialog();
                    SocketManager.enableConn = false;
                    Utils.setSharedPreferencesAll(context, new String[]{LoginPresenter.this.view.getEditName(), "", ""}, new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
                    LoginPresenter.this.view.updateEditPassW("");
                    LoginPresenter.this.view.notifyToast(context.getString(R.string.login_pwd_err));
                } else if (!"E105".equals(stringExtra) || TextUtils.isEmpty(LoginPresenter.this.account) || TextUtils.isEmpty(LoginPresenter.this.sourceType)) {
                    LoginPresenter.this.view.notifyDisDialog();
                    SocketManager.enableConn = false;
                    Utils.setSharedPreferencesAll(context, new String[]{LoginPresenter.this.view.getEditName(), "", ""}, new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
                    LoginPresenter.this.view.updateEditPassW("");
                    LoginPresenter.this.view.notifyToast(stringExtra2);
                } else {
                    LoginPresenter.this.view.notifyDisDialog();
                    SocketManager.enableConn = false;
                    LoginPresenter.this.view.notifyShowLimitRegisterDialog();
                }
            } else if ("com.teldalia.kt.wearerQuery".equals(intent.getAction()) && "0".equals(intent.getStringExtra("status")) && !LoginPresenter.this.bindDialogShown) {
                LoginPresenter.this.view.notifyToast(context.getString(R.string.login_success));
                LoginPresenter.this.routeAfterLogin();
            }
        }
    };
    private Context context;

    private boolean bindDialogShown = false;
    // Restarts the socket service when no connection was made in time
    private Handler socketHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what != CLOSE_SOCKET) {
                if (what == OPEN_SOCKET && !SocketManager.isConnected.get()) {
                    LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
                }
            } else if (!SocketManager.isConnected.get()) {
                SocketUtils.stopSocketService(LoginPresenter.this.context);
                LoginPresenter.this.socketHandler.sendEmptyMessageDelayed(OPEN_SOCKET, 1000L);
            }
        }
    };
    private String sourceType = "";
    private ILoginView view;

    public LoginPresenter(Context context2, ILoginView iLoginView) {
        this.context = context2;
        this.view = iLoginView;
        registerConnectReceiver();
    }

    private void registerConnectReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.connect");
        intentFilter.addAction("com.teldalia.kt.wearerQuery");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(this.connectReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this.connectReceiver, intentFilter);
        }
    }

    private void routeAfterLogin() {
        if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().trackerData.mWearers != null && LoveSdk.getLoveSdk().trackerData.mWearers.size() > 0) {
            this.view.notifyGoMainActivity();
        } else {
            this.view.notifyToBindGuideActivity();
        }
    }

    private void saveAccountSource(String str, String str2) {
        String accountName = new DES().crypt(str, "DECODE", DES.getCodeKey());
        Utils.setSharedPreferencesAll(this.context, new String[]{accountName, str2}, new String[]{"key_nameex", "source"}, SocketManager.loginMethod);
    }

    private void saveCredentials(String str, String str2) {
        try {
            str = new String(str.getBytes(), "UTF-8");
            String str3;
            try {
                str3 = new DES().crypt(str2, "DECODE", DES.getCodeKey());
            } catch (Error e2) {
                str3 = Encrypt.encryptPwd(str2);
            }
            Utils.setSharedPreferencesAll(this.context, new String[]{str, str3, str3}, new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
            Utils.setSharedPreferencesAll(this.context, new String[]{""}, new String[]{"source"}, SocketManager.loginMethod);
            LoveAroundDataBase.getInstance(this.context);
        } catch (Exception e) {
            e.getCause();
        }
    }

    public void handleOldRegisterAction(KtAction ktAction) {
        if (ktAction instanceof OldRegisterAction) {
            String str;
            try {
                str = new DES().crypt(OauthPassword.getMD5Psw(this.account), "DECODE", DES.getCodeKey());
            } catch (Error e) {
                str = Encrypt.encryptPwd(OauthPassword.getMD5Psw(this.account));
            }
            String oauthName = OauthPassword.getOauthName(this.sourceType, this.account);
            this.account = oauthName;
            Utils.setSharedPreferencesAll(this.context, new String[]{oauthName, this.sourceType, str, str}, new String[]{"key_nameex", "source", "password", "socket_pass"}, SocketManager.loginMethod);
            LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
        }
    }

    public void release() {
        this.socketHandler.removeCallbacksAndMessages(null);
        this.context.unregisterReceiver(this.connectReceiver);
        this.context = null;
        this.view = null;
    }

    public void setSourceType(String str) {
        this.sourceType = str;
    }

    public void setAccountName(String str) {
        this.account = str;
    }

    public void goToForgetPassword() {
        this.view.notifyGo2ForgetPassWordActivity();
    }

    public void login(String str, String str2) {
        if (str.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.login_name_hint));
        } else if (str2.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.login_pass_hint));
        } else if (!SocketUtils.hasNetwork(this.context)) {
            this.view.notifyToast(this.context.getString(R.string.err_network));
        } else {
            setAccountName("");
            this.bindDialogShown = false;
            this.view.notifyShowCustomProgressDialog();
            saveCredentials(str, str2);
            LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
            this.socketHandler.sendEmptyMessageDelayed(CLOSE_SOCKET, 30000L);
        }
    }

    public void restoreSavedAccount() {
        if (!LoveSdk.getLoveSdk().hasSource()) {
            String stringSharedPreferences = Utils.getStringSharedPreferences(this.context, "key_nameex", SocketManager.loginMethod);
            if (stringSharedPreferences != null && stringSharedPreferences.length() > 0) {
                this.view.updateEditName(stringSharedPreferences);
                String stringSharedPreferences2 = Utils.getStringSharedPreferences(this.context, "password", SocketManager.loginMethod);
                if (stringSharedPreferences2 != null && stringSharedPreferences2.length() > 0) {
                    try {
                        stringSharedPreferences2 = new DES().crypt(stringSharedPreferences2, "ENCODE", DES.getCodeKey());
                    } catch (Error e) {
                        stringSharedPreferences2 = Encrypt.decryptPwd(stringSharedPreferences2);
                    }
                }
                this.view.updateEditPassW(stringSharedPreferences2);
                this.view.updateEditPassWSelection();
            }
            this.view.updateEditNameSelection();
        }
    }

    public void goToRegister() {
        this.view.notifyGo2RegisterActivity();
    }
}
