package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.EditPassWordMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class EditPassWordAction extends KtAction {

    public EditPassWordAction(Activity context, NetTask.IHttpHandler handler, String uid, String oldPassword, String newPassword) {
        super(context, handler);
        setMessage(new EditPassWordMessage(context, uid, oldPassword, newPassword));
    }
}
