package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.OldRegisterMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class OldRegisterAction extends KtAction {

    public OldRegisterAction(Activity context, NetTask.IHttpHandler handler, String username, String passWord, String source) {
        super(context, handler);
        setMessage(new OldRegisterMessage(context, username, passWord, source));
    }

    public OldRegisterAction(Activity context, NetTask.IHttpHandler handler, String username, String passWord, String etEmail, String source) {
        super(context, handler);
        setMessage(new OldRegisterMessage(context, username, passWord, etEmail, source));
    }
}
