package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.EditPhoneNumMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class EditPhoneNumAction extends KtAction {
    private String newPhone;

    public EditPhoneNumAction(Activity context, NetTask.IHttpHandler handler, String memberId, String newPhone, String captcha) {
        super(context, handler);
        this.newPhone = newPhone;
        setMessage(new EditPhoneNumMessage(context, memberId, newPhone, captcha));
    }

    public String getNewPhone() {
        return newPhone;
    }
}
