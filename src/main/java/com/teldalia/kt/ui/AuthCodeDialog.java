package com.teldalia.kt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.teldalia.kt.R;

/**
 * Shown when the validation code cannot be asked for because the phone has no network: retry
 * hands back to the listener, cancel closes.
 */
public class AuthCodeDialog extends AlertDialog {

    /** Called when the user asks to send the validation code again. */
    public interface OnSendListener {
        void onSend();
    }

    public AuthCodeDialog(Context context) {
        super(context);
    }

    public AuthCodeDialog setup(Context context, final OnSendListener listener) {
        setTitle(context.getString(R.string.title_hint));
        setMessage(context.getString(R.string.err_network));
        setButton(BUTTON_POSITIVE, context.getString(R.string.text_button_retry), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSend();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return this;
    }
}
