/*
 * Checks a password change form, sends the change over the socket and, on success, logs the user
 * out and opens the login screen. changePassword validates and sends; the reply arrives as a
 * passwordchange broadcast handled by passwordReceiver. handleEditPassWordResult runs the same
 * logout steps for an EditPassWordAction result. The receiver is registered in the constructor and
 * unregistered in release.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.action.EditPassWordAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IChangePassWordView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

public class ChangePassWordPresenter {
    private Context context;
    private IChangePassWordView view;
    BroadcastReceiver passwordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");
            String status = intent.getStringExtra("status");
            String action = intent.getAction();
            if ("com.teldalia.kt.passwordchange".equals(action)) {
                view.notifyDismissDialog();
                // Status "0" is success: password and socket_pass are stored as empty strings,
                // login data is cleared, the socket flags are turned off and both services
                // stopped, the same steps as handleEditPassWordResult.
                if (status.equals("0")) {
                    view.notifyToast(context.getString(R.string.change_success));
                    Utils.setSharedPreferencesAll(context, new String[]{"", ""}, new String[]{"password", "socket_pass"}, SocketManager.loginMethod);
                    LoveSdk.getLoveSdk().clearLoginData();
                    SocketManager.isRunning.set(false);
                    SocketManager.isConnected.set(false);
                    SocketManager.enableConn = false;
                    ServiceUtils.stopLoveRoundService(context);
                    SocketUtils.stopSocketService(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    view.notifyGo2LoginActivity();
                } else {
                    // On failure the dialog is closed and a message appears only when the reply
                    // carried one.
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
            }
        }
    };

    public ChangePassWordPresenter(Context context, IChangePassWordView changePassWordView) {
        this.context = context;
        this.view = changePassWordView;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.passwordchange");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(passwordReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(passwordReceiver, intentFilter);
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own message: network, old
     * password length, new password length and pattern, old differing from new, confirmation
     * length and pattern, then confirmation equal to new. For example, a five-character old
     * password stops at the second check without looking at the others.
     */
    public void changePassword(String oldPassWord, String newPassWord, String reNewPassWord) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // Lengths 6 to 20 inclusive pass; a 5- or 21-character value is rejected.
        if (oldPassWord.length() <= 0 || oldPassWord.length() < 6 || oldPassWord.length() > 20) {
            view.notifyToast(context.getString(R.string.change_pass_oldhint));
            return;
        } else {
            RegExp.PassWordRegExp(oldPassWord);
        }
        if (newPassWord.length() <= 0 || newPassWord.length() < 6 || newPassWord.length() > 20) {
            view.notifyToast(context.getString(R.string.change_pass_newhint));
            return;
        } else {
            if (!RegExp.PassWordRegExp(newPassWord)) {
                view.notifyToast(context.getString(R.string.edit_hint_password));
                return;
            }
        }
        if (oldPassWord.equals(newPassWord)) {
            view.notifyToast(context.getString(R.string.change_pass_oldnew));
            return;
        }
        if (reNewPassWord.length() <= 0 || reNewPassWord.length() < 6 || reNewPassWord.length() > 20) {
            view.notifyToast(context.getString(R.string.change_pass_rehint));
            return;
        } else {
            if (!RegExp.PassWordRegExp(reNewPassWord)) {
                view.notifyToast(context.getString(R.string.edit_hint_password));
                return;
            }
        }
        if (!newPassWord.equals(reNewPassWord)) {
            view.notifyToast(context.getString(R.string.change_pass_renew));
            return;
        }
        // passwordReceiver dismisses this dialog when the reply arrives.
        view.notifyShowCustomProgressDialog();
        // The old password comes first and the new one second, as addChangePasswordPkg takes them.
        SocketManager.addChangePasswordPkg(oldPassWord, newPassWord);
    }

    /**
     * Only an EditPassWordAction triggers the logout; any other action is ignored. The server's
     * result description is shown before stored credentials are cleared.
     */
    public void handleEditPassWordResult(KtAction action) {
        if (action instanceof EditPassWordAction) {
            view.notifyShowToast(action.getKtMessage().getResDesc());
            Utils.setSharedPreferencesAll(context, new String[]{"", ""}, new String[]{"password", "socket_pass"}, SocketManager.loginMethod);
            LoveSdk.getLoveSdk().clearLoginData();
            SocketManager.isRunning.set(false);
            SocketManager.isConnected.set(false);
            SocketManager.enableConn = false;
            ServiceUtils.stopLoveRoundService(context);
            SocketUtils.stopSocketService(context);
            view.notifyGo2LoginActivity();
        }
    }

    /**
     * Must be the last call, since context and view are nulled here.
     */
    public void release() {
        context.unregisterReceiver(passwordReceiver);
        context = null;
        view = null;
    }
}
