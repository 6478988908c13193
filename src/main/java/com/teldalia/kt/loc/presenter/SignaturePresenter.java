/*
 * Returns a signature image to the caller as bytes. sendPicture has the view write the image into
 * an in-memory stream, then puts the bytes, or an empty array when omitPicture is set, in an
 * Intent under picBytes and hands that Intent to the view. detach clears context and view, so
 * sendPicture must not run after it.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.loc.inf.ISignatureView;

import java.io.ByteArrayOutputStream;

public class SignaturePresenter {

    private Context context;
    private ISignatureView view;
    private boolean omitPicture = false;

    public SignaturePresenter(Context context, ISignatureView view) {
        this.context = context;
        this.view = view;
    }

    public void detach() {
        context = null;
        view = null;
    }

    public void sendPicture() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        view.saveSignatureImage(stream);
        byte[] byteArray = stream.toByteArray();
        if (omitPicture) byteArray = new byte[0];
        Intent intent = new Intent();
        intent.putExtra("picBytes", byteArray);
        view.notifyToBack(intent);
    }
}
