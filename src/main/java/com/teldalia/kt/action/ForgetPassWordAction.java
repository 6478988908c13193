package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.ForgetPassWordMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class ForgetPassWordAction extends KtAction {

    public ForgetPassWordAction(Activity context, NetTask.IHttpHandler handler, String loginName, String number, String password, String captcha) {
        super(context, handler);
        setMessage(new ForgetPassWordMessage(context, loginName, number, password, captcha));
    }
}
