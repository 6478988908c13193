/*
 * Wraps the submission of an image verification code by building a SubImageVerificationCodeMessage
 * from its four values and passing it to the KtAction base.
 */
package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.SubImageVerificationCodeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class SubImageVerificationCodeAction extends KtAction {

    public SubImageVerificationCodeAction(Activity context, NetTask.IHttpHandler handler, String cl, String ml, int isPhone, String veryCode) {
        super(context, handler);
        // isPhone is passed on as an int unchanged; its meaning is decided inside the message.
        setMessage(new SubImageVerificationCodeMessage(context,cl,ml,isPhone,veryCode));
    }
}
