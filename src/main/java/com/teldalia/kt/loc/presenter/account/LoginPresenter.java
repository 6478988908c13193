/*
 * Drives the account-and-password login screen. login validates input, stores the credentials in
 * the loginMethod preferences, asks LoveSdk to open the socket and arms a 30-second watchdog on
 * socketHandler. The outcome arrives as broadcasts on connectReceiver, which is registered in the
 * constructor and removed by release. account, sourceType and bindDialogShown are shared between
 * the public setters, handleOldRegisterAction and the receiver.
 */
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
    /**
     * Set through setAccountName for the third-party path. login clears it, so after a plain login
     * an E105 reply falls into the generic failure branch.
     */
    private String account = "";
    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teldalia.kt.connect".equals(intent.getAction())) {
                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    LoginPresenter.this.view.notifyDisDialog();
                    Utils.setSharedPreferencesAll(context, Boolean.FALSE, "key_kot", SocketManager.loginMethod);
                    String source = Utils.getStringSharedPreferences(context, "source", SocketManager.loginMethod);
                    // An empty source, as left by saveCredentials, counts as TYPE_DF. The value is
                    // then parsed as an integer, so any stored source must be a digit string.
                    if (TextUtils.isEmpty(source)) {
                        source = LoginPresenter.TYPE_DF;
                    }
                    LoveAroundApp.setLoginType(Integer.parseInt(source));
                    PreferenceUtil.setExitState(context, false);
                    // Third-party sources show the bind dialog and set bindDialogShown, which
                    // makes the later wearerQuery success skip its toast and routing.
                    if (!TextUtils.isEmpty(source) && (source.equals(LoginPresenter.TYPE_QQ) || source.equals(LoginPresenter.TYPE_WB) || source.equals(LoginPresenter.TYPE_WX))) {
                        LoginPresenter.this.view.notifyShowLimitBindDialog();
                        LoginPresenter.this.bindDialogShown = true;
                    }
                } else if ("E108".equals(status)) {
                    LoginPresenter.this.view.notifyDisDialog();
                    SocketManager.enableConn = false;
                    Utils.setSharedPreferencesAll(context, new String[]{LoginPresenter.this.view.getEditName(), "", ""}, new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
                    LoginPresenter.this.view.updateEditPassW("");
                    LoginPresenter.this.view.notifyToast(context.getString(R.string.login_pwd_err));
                } else if (!"E105".equals(status) || TextUtils.isEmpty(LoginPresenter.this.account) || TextUtils.isEmpty(LoginPresenter.this.sourceType)) {
                    LoginPresenter.this.view.notifyDisDialog();
                    SocketManager.enableConn = false;
                    Utils.setSharedPreferencesAll(context, new String[]{LoginPresenter.this.view.getEditName(), "", ""}, new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
                    LoginPresenter.this.view.updateEditPassW("");
                    LoginPresenter.this.view.notifyToast(msg);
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
            // Two-step retry: at CLOSE_SOCKET, if the socket is still down, the service is stopped
            // and OPEN_SOCKET is queued one second later, and that step reconnects only if the
            // socket is still down. With the 30-second delay from login, an unanswered attempt is
            // stopped at 30 s and retried at about 31 s. A connection made in between turns both
            // steps into no-ops.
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

    public LoginPresenter(Context context, ILoginView view) {
        this.context = context;
        this.view = view;
        registerConnectReceiver();
    }

    private void registerConnectReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.connect");
        intentFilter.addAction("com.teldalia.kt.wearerQuery");
        // From API 33 a runtime receiver must declare whether it is exported, and
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(this.connectReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this.connectReceiver, intentFilter);
        }
    }

    /**
     * Goes to the main screen when the SDK's tracker data holds at least one wearer, otherwise to
     * the bind guide. Null tracker data or a null wearer list count as none.
     */
    private void routeAfterLogin() {
        if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().trackerData.mWearers != null && LoveSdk.getLoveSdk().trackerData.mWearers.size() > 0) {
            this.view.notifyGoMainActivity();
        } else {
            this.view.notifyToBindGuideActivity();
        }
    }

    private void saveAccountSource(String encryptedName, String source) {
        String accountName = new DES().crypt(encryptedName, "DECODE", DES.getCodeKey());
        Utils.setSharedPreferencesAll(this.context, new String[]{accountName, source}, new String[]{"key_nameex", "source"}, SocketManager.loginMethod);
    }

    /**
     * Writes the name and the converted password to key_nameex, password and socket_pass, and
     * blanks source so the receiver's success branch treats this login as TYPE_DF.
     */
    private void saveCredentials(String name, String password) {
        try {
            // Re-decodes the name's default-charset bytes as UTF-8. This call's checked
            // UnsupportedEncodingException is why the outer try exists.
            name = new String(name.getBytes(), "UTF-8");
            String storedPassword;
            try {
                // The password is run through DES crypt in DECODE mode. If that throws an Error,
                // Encrypt.encryptPwd is used instead, and the same value goes into both password
                // keys.
                storedPassword = new DES().crypt(password, "DECODE", DES.getCodeKey());
            } catch (Error e) {
                storedPassword = Encrypt.encryptPwd(password);
            }
            Utils.setSharedPreferencesAll(this.context, new String[]{name, storedPassword, storedPassword}, new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
            Utils.setSharedPreferencesAll(this.context, new String[]{""}, new String[]{"source"}, SocketManager.loginMethod);
            LoveAroundDataBase.getInstance(this.context);
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Needs account and sourceType set beforehand. The password is derived through
     * OauthPassword.getMD5Psw, account is replaced by its OAuth name, and all four keys are saved.
     * The socket is then reconnected, and its result again arrives at connectReceiver.
     */
    public void handleOldRegisterAction(KtAction ktAction) {
        if (ktAction instanceof OldRegisterAction) {
            String storedPassword;
            try {
                storedPassword = new DES().crypt(OauthPassword.getMD5Psw(this.account), "DECODE", DES.getCodeKey());
            } catch (Error e) {
                storedPassword = Encrypt.encryptPwd(OauthPassword.getMD5Psw(this.account));
            }
            String oauthName = OauthPassword.getOauthName(this.sourceType, this.account);
            this.account = oauthName;
            Utils.setSharedPreferencesAll(this.context, new String[]{oauthName, this.sourceType, storedPassword, storedPassword}, new String[]{"key_nameex", "source", "password", "socket_pass"}, SocketManager.loginMethod);
            LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
        }
    }

    /**
     * Pending watchdog messages are removed first, so no delayed reconnect runs after context is
     * nulled. The receiver comes from the constructor, so release is meant to be called once per
     * presenter.
     */
    public void release() {
        this.socketHandler.removeCallbacksAndMessages(null);
        this.context.unregisterReceiver(this.connectReceiver);
        this.context = null;
        this.view = null;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setAccountName(String accountName) {
        this.account = accountName;
    }

    public void goToForgetPassword() {
        this.view.notifyGo2ForgetPassWordActivity();
    }

    /**
     * On success this resets account and bindDialogShown left from any earlier attempt, shows
     * progress, saves the credentials, connects and schedules CLOSE_SOCKET 30000 ms later.
     */
    public void login(String name, String password) {
        if (name.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.login_name_hint));
        } else if (password.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.login_pass_hint));
        } else if (!SocketUtils.hasNetwork(this.context)) {
            this.view.notifyToast(this.context.getString(R.string.err_network));
        } else {
            setAccountName("");
            this.bindDialogShown = false;
            this.view.notifyShowCustomProgressDialog();
            saveCredentials(name, password);
            LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
            this.socketHandler.sendEmptyMessageDelayed(CLOSE_SOCKET, 30000L);
        }
    }

    /**
     * Acts only when the SDK reports no source. A stored name fills the name field, and the stored
     * password goes through DES crypt in ENCODE mode, or Encrypt.decryptPwd if that throws an
     * Error. An empty or missing stored password is put into the field unchanged.
     */
    public void restoreSavedAccount() {
        if (!LoveSdk.getLoveSdk().hasSource()) {
            String savedName = Utils.getStringSharedPreferences(this.context, "key_nameex", SocketManager.loginMethod);
            if (savedName != null && savedName.length() > 0) {
                this.view.updateEditName(savedName);
                String savedPassword = Utils.getStringSharedPreferences(this.context, "password", SocketManager.loginMethod);
                if (savedPassword != null && savedPassword.length() > 0) {
                    try {
                        savedPassword = new DES().crypt(savedPassword, "ENCODE", DES.getCodeKey());
                    } catch (Error e) {
                        savedPassword = Encrypt.decryptPwd(savedPassword);
                    }
                }
                this.view.updateEditPassW(savedPassword);
                this.view.updateEditPassWSelection();
            }
            this.view.updateEditNameSelection();
        }
    }

    public void goToRegister() {
        this.view.notifyGo2RegisterActivity();
    }
}
