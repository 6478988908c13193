/*
 * Runs a password screen that checks new-password input and logs in through QQ, WeChat or Weibo
 * via UMShareAPI. When authorization completes, a username, source type and password derived from
 * the platform id go into the SocketManager.loginMethod preferences. A socket connect then starts
 * and a progress dialog shows. The outcome comes back as a "com.teldalia.kt.connect" broadcast to
 * the inner receiver, so registerReceiver must run first. unregisterReceiver skips work once
 * clear() has nulled the activity, so it has to be called before clear().
 */
package com.teldalia.kt.loc.presenter.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.account.PasswordContract;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.DES;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.OauthPassword;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class PasswordPresenter implements PasswordContract.Presenter {
    private Activity activity;
    private Context appContext;
    private PasswordContract.View view;
    /**
     * Both stay empty until a third-party authorization completes; the receiver's E105 branch
     * treats them being non-empty as proof that one did.
     */
    private String oauthId = "";
    private String oauthType = ""; //第三方登录Type
    /**
     * Set when the phone dialog is requested after a third-party login.
     */
    private boolean phoneDialogShown = false;

    /**
     * Codes written under the "source" preference. QQ, WEIXIN and SINA map to 3, 2 and 4; TYPE_DF
     * is the fallback when no source is stored.
     */
    private static final String TYPE_DF = "1";
    private static final String TYPE_WX = "2";
    private static final String TYPE_QQ = "3";
    private static final String TYPE_WB = "4";

    private ConnectReceiver connectReceiver;

    public PasswordPresenter(final Activity activity, PasswordContract.View view) {
        connectReceiver = new ConnectReceiver();
        this.activity = activity;
        // The activity itself doubles as the context, so clear() drops both together.
        this.appContext = activity;
        this.view = view;
    }

    /**
     * The platform id goes through OauthPassword.getMD5Psw, then DES.a with mode "DECODE" and the
     * DES code key. If that throws an Error, Encrypt.encryptPwd of the same hash is used instead.
     * One value is stored under both "password" and "socket_pass"; values and keys pair by array
     * index.
     */
    private void saveOauthLogin(String openID, String type) {

        String password = null;
        try {
            DES des = new DES();
            password = des.a(OauthPassword.getMD5Psw(openID), "DECODE", DES.getCodeKey());
        } catch (Error e) {
            password = Encrypt.encryptPwd(OauthPassword.getMD5Psw(openID));
        }

        String username = OauthPassword.getOauthName(type, openID);

        String[] values = new String[]{username, type, password, password};
        String[] keys = new String[]{"key_nameex", "source", "password", "socket_pass"};
        Utils.setSharedPreferencesAll(appContext, values, keys, SocketManager.loginMethod);
    }

    @Override
    public boolean validatePasswordInput(String password, String rePassword, String code) {
        if (!SocketUtils.hasNetwork(appContext)) {
            view.showToast(appContext.getString(R.string.err_network));
            return true;
        } else if (TextUtils.isEmpty(password)) {
            view.showToast(appContext.getString(R.string.login_pass_hint));
            return true;
        } else if (!RegExp.PassWordRegExp(password)) {
            view.showToast(appContext.getString(R.string.edit_hint_password));
            return true;
        } else if (TextUtils.isEmpty(rePassword)) {
            view.showToast(appContext.getString(R.string.login_pass_hint));
            return true;
        } else if (!RegExp.PassWordRegExp(rePassword)) {
            view.showToast(appContext.getString(R.string.edit_hint_password));
            return true;
        } else if (!password.equals(rePassword)) {
            view.showToast(appContext.getString(R.string.forgetpassword_hint3));
            return true;
        } else if (TextUtils.isEmpty(code)) {
            view.showToast(appContext.getString(R.string.register_edt_code));
            return true;
        }
        return false;
    }

    @Override
    public void loginWithThirdParty(String packageName, SHARE_MEDIA shareMedia) {
        if (AppUtils.isAppInstalled(packageName)) {
            // The authorization callback runs only when the platform app is installed; otherwise a
            // per-platform toast is shown, and other SHARE_MEDIA values get nothing.
            UMShareAPI.get(activity).doOauthVerify(activity, shareMedia, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    switch (share_media) {
                        case QQ:
                            String qq_openId = map.get("uid");
                            saveOauthLogin(qq_openId, TYPE_QQ);
                            oauthId = qq_openId;
                            oauthType = TYPE_QQ;
                            break;
                        case WEIXIN:
                            // WeChat is saved only when the result carries "openid"; QQ and Sina
                            // read "uid".
                            if (map.containsKey("openid")) {
                                String wx_openId = map.get("openid");
                                saveOauthLogin(wx_openId, TYPE_WX);
                                oauthId = wx_openId;
                                oauthType = TYPE_WX;
                            }
                            break;
                        case SINA:
                            String wb_openId = map.get("uid");
                            saveOauthLogin(wb_openId, TYPE_WB);
                            oauthId = wb_openId;
                            oauthType = TYPE_WB;
                            break;
                    }

                    // Runs after every completed authorization, even when no branch above stored
                    // new credentials. The connect uses whatever is in the loginMethod
                    // preferences, and its result arrives through ConnectReceiver.
                    LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
                    if (null != view) {
                        view.displayProgressDialog();
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    if (view != null) {
                        view.showToast(appContext.getString(R.string.auth_failed));
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } else {
            switch (shareMedia) {
                case QQ:
                    if (view != null) {
                        view.showToast(appContext.getString(R.string.login_no_qq));
                    }
                    break;
                case WEIXIN:
                    if (view != null) {
                        view.showToast(appContext.getString(R.string.login_no_wx));
                    }
                    break;
                case SINA:
                    if (view != null) {
                        view.showToast(appContext.getString(R.string.login_no_weibo));
                    }
                    break;
            }

        }
    }

    @Override
    public boolean hasNetwork() {
        return SocketUtils.hasNetwork(appContext);
    }

    @Override
    public void clear() {
        activity = null;
        appContext = null;
        view = null;
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.connect");
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(connectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(connectReceiver, filter);
        }
    }

    @Override
    public void unregisterReceiver() {
        if (activity != null && connectReceiver != null) {
            activity.unregisterReceiver(connectReceiver);
        }
    }


    private class ConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teldalia.kt.connect".equals(intent.getAction())) {
                final String status = intent.getStringExtra("status");
                final String msg = intent.getStringExtra("msg");
                // Status "0" is a successful login: "key_kot" is reset to false and the stored
                // source decides the login type.
                if ("0".equals(status)) {
                    view.dismissProgressDialog();
                    String tag = "";
                    Utils.setSharedPreferencesAll(context, false, "key_kot", SocketManager.loginMethod);
                    tag = Utils.getStringSharedPreferences(context, "source", SocketManager.loginMethod);
                    // An empty source, such as the "" that RegisterPresenter.saveLoginInfo writes,
                    // falls back to TYPE_DF, so parseInt sees "1". A non-numeric stored value
                    // would make parseInt throw.
                    if (TextUtils.isEmpty(tag)) {
                        tag = TYPE_DF;
                    }
                    LoveAroundApp.setLoginType(Integer.parseInt(tag));
                    PreferenceUtil.setExitState(context, false);

                    // Only sources 2, 3 and 4 ask for a phone number. For example, after a QQ
                    // login, source "3" sets login type 3 and shows the phone dialog, while source
                    // "1" shows nothing.
                    if (!TextUtils.isEmpty(tag) && (tag.equals(TYPE_QQ) || tag.equals(TYPE_WB) || tag.equals(TYPE_WX))) {
                        view.displayPhoneDialog();
                        phoneDialogShown = true;
                    }
                } else if ("E105".equals(status)) {
                    // E105 is acted on only after a third-party authorization in this presenter.
                    // Socket reconnecting is turned off before the view moves to registration.
                    if (!TextUtils.isEmpty(oauthId) && !TextUtils.isEmpty(oauthType)) {
                        view.dismissProgressDialog();
                        SocketManager.enableConn = false;
                        view.toRegister();
                    }

                }
            }
        }
    }

}
