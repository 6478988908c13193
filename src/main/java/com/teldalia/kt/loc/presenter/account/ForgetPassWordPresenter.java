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

    public ForgetPassWordPresenter(Context context, IForgetPassWordView iForgetPassWordView) {
        this.context = context;
        this.view = iForgetPassWordView;
    }

    public void handleActionResult(KtAction ktAction, String str) {
        if (ktAction instanceof FindPWVerificationCodeAction) {
            this.view.updateUIByType(((FindPWVerificationCodeAction) ktAction).getType(), ktAction.getKtMessage().getResDesc());
            return;
        }
        if (ktAction instanceof ForgetPassWordAction) {
            this.view.notifyShowToast(ktAction.getKtMessage().getResDesc());
            Utils.setSharedPreferencesAll(this.context, new String[]{str, "", ""}, new String[]{"key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);
            this.view.notifyGo2LoginActivity();
        }
    }

    public void detachView() {
        this.context = null;
        this.view = null;
    }

    public void requestVerificationCode(String str) {
        if (!SocketUtils.hasNetwork(this.context)) {
            this.view.notifyToast(this.context.getString(R.string.err_network));
        } else if (str.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.forgetpassword_hint2));
        } else {
            this.view.notifyFindPWVerificationCodeAction(str);
        }
    }

    public void submitNewPassword(String str, String str2, String str3, String str4) {
        if (!SocketUtils.hasNetwork(this.context)) {
            this.view.notifyToast(this.context.getString(R.string.err_network));
        } else if (str.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.login_pass_hint));
        } else if (!RegExp.PassWordRegExp(str)) {
            this.view.notifyToast(this.context.getString(R.string.edit_hint_password));
        } else if (str2.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.login_pass_hint));
        } else if (!RegExp.PassWordRegExp(str2)) {
            this.view.notifyToast(this.context.getString(R.string.edit_hint_password));
        } else if (!str2.equals(str)) {
            this.view.notifyToast(this.context.getString(R.string.forgetpassword_hint3));
        } else if (str3.length() <= 0) {
            this.view.notifyToast(this.context.getString(R.string.register_edt_code));
        } else {
            this.view.notifyForgetPassWordAction(str4, "", str, str3);
        }
    }
}
