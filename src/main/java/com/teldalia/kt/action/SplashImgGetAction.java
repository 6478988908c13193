package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.SplashImgGetMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class SplashImgGetAction extends KtAction {

    public SplashImgGetAction(Activity context, NetTask.IHttpHandler handler) {
        super(context, handler);
        setMessage(new SplashImgGetMessage(context));
    }
}
