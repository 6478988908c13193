package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.RsaCodeGetMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class RsaCodeGetAction extends KtAction {

    public RsaCodeGetAction(Activity context, NetTask.IHttpHandler handler) {
        super(context, handler);
        setMessage(new RsaCodeGetMessage(context));
    }
}
