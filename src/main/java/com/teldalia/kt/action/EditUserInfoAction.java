package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.EditUserInfoMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class EditUserInfoAction extends KtAction {

    public EditUserInfoAction(Activity context, NetTask.IHttpHandler handler, String memberId, String memName, String email, String qq) {
        super(context, handler);
        setMessage(new EditUserInfoMessage(context, memberId, memName, email, qq));
    }
}
