package com.teldalia.kt.action;

import android.app.Activity;
import android.graphics.Bitmap;

import com.teldalia.kt.message.ImageVerificationCodeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class ImageVerificationCodeAction extends KtAction {

    public ImageVerificationCodeAction(Activity context, NetTask.IHttpHandler handler, String loginName, int captchaType) {
        super(context, handler);
        setMessage(new ImageVerificationCodeMessage(context, loginName, captchaType));
    }

    public Bitmap getCodeBitmap() {
        return ((ImageVerificationCodeMessage) getKtMessage()).getBitmap();
    }
}
