/*
 * Validates the forgotten-password form and turns server replies into view updates.
 * requestVerificationCode and submitNewPassword run local checks in a fixed order and, only if
 * every check passes, ask the view to fire the network action. handleActionResult later receives
 * the finished action and either refreshes the verification-code UI or, after a reset, clears the
 * saved password and sends the user to login. detachView drops both references, so no other method
 * may be called after it.
 */
package com.teldalia.kt.loc.presenter.account;

import android.content.Context;

import com.teldalia.kt.action.FindPWVerificationCodeAction;
import com.teldalia.kt.action.ForgetPassWordAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.account.IForgetPassWordView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

public class ForgetPassWordPresenter {
    private Context context;
    private IForgetPassWordView view;

    public ForgetPassWordPresenter(Context context, IForgetPassWordView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Dispatches on the concrete action type, and any other KtAction is ignored. The name argument
     * is only used in the reset branch.
     */
    public void handleActionResult(KtAction ktAction, String name) {
        if (ktAction instanceof FindPWVerificationCodeAction) {
            this.view.updateUIByType(((FindPWVerificationCodeAction) ktAction).getType(), ktAction.getKtMessage().getResDesc());
            return;
        }
        if (ktAction instanceof ForgetPassWordAction) {
            this.view.notifyShowToast(ktAction.getKtMessage().getResDesc());
            // Keeps the account name but blanks both stored password entries, so the login screen
            // starts with the name filled in and no old password.
            Utils.setSharedPreferencesAll(this.context, new String[]{name, "", ""}, new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
            this.view.notifyGo2LoginActivity();
        }
    }

    public void detachView() {
        this.context = null;
        this.view = null;
    }

    public void requestVerificationCode(String name) {
        if (!SocketUtils.hasNetwork(this.context)) {
            this.view.notifyToast(this.context.getString(R.string.err_network));
        } else if (name.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.forgetpassword_hint2));
        } else {
            this.view.notifyFindPWVerificationCodeAction(name);
        }
    }

    /**
     * Checks stop at the first failure and show one toast, in this order: network, empty password,
     * password pattern, the same two checks for the repeat, mismatch, then empty code. For
     * example, two valid but different passwords get forgetpassword_hint3 before the code is
     * looked at.
     */
    public void submitNewPassword(String password, String passwordAgain, String code, String name) {
        if (!SocketUtils.hasNetwork(this.context)) {
            this.view.notifyToast(this.context.getString(R.string.err_network));
        } else if (password.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.login_pass_hint));
        } else if (!RegExp.PassWordRegExp(password)) {
            this.view.notifyToast(this.context.getString(R.string.edit_hint_password));
        } else if (passwordAgain.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.login_pass_hint));
        } else if (!RegExp.PassWordRegExp(passwordAgain)) {
            this.view.notifyToast(this.context.getString(R.string.edit_hint_password));
        } else if (!passwordAgain.equals(password)) {
            this.view.notifyToast(this.context.getString(R.string.forgetpassword_hint3));
        } else if (code.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.register_edt_code));
        } else {
            this.view.notifyForgetPassWordAction(name, "", password, code);
        }
    }
}
