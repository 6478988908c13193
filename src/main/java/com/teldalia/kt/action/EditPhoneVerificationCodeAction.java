package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.EditPhoneVerificationCodeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class EditPhoneVerificationCodeAction extends KtAction {

    public EditPhoneVerificationCodeAction(Activity context, NetTask.IHttpHandler handler, String memberId, String phone, String newPhone) {
        super(context, handler);
        setMessage(new EditPhoneVerificationCodeMessage(context, memberId, phone, newPhone));
    }
}
