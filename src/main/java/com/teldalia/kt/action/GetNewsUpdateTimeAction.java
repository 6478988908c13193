package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.GetNewsUpdateTimeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class GetNewsUpdateTimeAction extends KtAction {

    public GetNewsUpdateTimeAction(Activity context, NetTask.IHttpHandler handler) {
        super(context, handler);
        setMessage(new GetNewsUpdateTimeMessage(context));
    }

    public long getUpdateTime() {
        return ((GetNewsUpdateTimeMessage) getKtMessage()).getLastDate();
    }
}
