package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.message.BindInfoMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class BindInfoAction extends KtAction {

    public BindInfoAction(Activity context, Wearer wear, NetTask.IHttpHandler handler) {
        super(context, handler);
        setMessage(new BindInfoMessage(context, wear));
    }
}
