package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.FindPWVerificationCodeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class FindPWVerificationCodeAction extends KtAction {

    public FindPWVerificationCodeAction(Activity context, NetTask.IHttpHandler handler, String loginId) {
        super(context, handler);
        setMessage(new FindPWVerificationCodeMessage(context, loginId));
    }

    public int getType() {
        return ((FindPWVerificationCodeMessage) getKtMessage()).getType();
    }
}
