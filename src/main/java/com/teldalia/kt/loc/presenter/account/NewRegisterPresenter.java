/*
 * Validates the registration form and, only when every check passes, tells the view to run the
 * register action.
 */
package com.teldalia.kt.loc.presenter.account;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.account.RegisterContract;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.RegExp;

public class NewRegisterPresenter implements RegisterContract.Presenter{

    private Context context;
    private RegisterContract.View view;

    public NewRegisterPresenter(Context context, RegisterContract.View view){
        this.context = context;
        this.view = view;
    }

    @Override
    public void submitRegistration(String phone, String password, String verificationCode, boolean agreedToTerms) {
        if (!SocketUtils.hasNetwork(context)) {
            view.showToast(context.getString(R.string.err_network));
        } else if (TextUtils.isEmpty(phone)) {
            view.showToast(context.getString(R.string.register_hint_phone));
        } else if (!RegExp.PassWordRegExp(password)) {
            view.showToast(context.getString(R.string.edit_hint_password));
        } else if (TextUtils.isEmpty(verificationCode)) {
            view.showToast(context.getString(R.string.register_edt_code));
        } else if (!agreedToTerms) {
            view.showToast(context.getString(R.string.register_hint_xy));
        } else {
            view.doRegisterAction();
        }
    }
}
