package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.AdvMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class AdvAction extends KtAction {

    public AdvAction(Activity context, NetTask.IHttpHandler handler) {
        super(context, handler);
        setMessage(new AdvMessage(context));
    }
}
