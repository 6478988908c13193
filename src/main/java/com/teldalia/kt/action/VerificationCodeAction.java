package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.VerificationCodeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class VerificationCodeAction extends KtAction {

    public VerificationCodeAction(Activity context, NetTask.IHttpHandler handler, String telNum, int captchaType) {
        super(context, handler);
        setMessage(new VerificationCodeMessage(context, telNum, captchaType));
    }
}
