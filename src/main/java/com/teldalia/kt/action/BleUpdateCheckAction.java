package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.BleUpdateCheckMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class BleUpdateCheckAction extends KtAction {

    public BleUpdateCheckAction(Activity context, NetTask.IHttpHandler handler, String productId, String version, String bVer) {
        super(context, handler);
        setMessage(new BleUpdateCheckMessage(context, productId, version, bVer));
    }
}
