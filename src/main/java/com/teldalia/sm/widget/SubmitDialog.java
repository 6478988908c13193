/*
 * Shows a password-style dialog with a title, an input field and ok and cancel buttons; configure
 * must be called once before show. The show flag picks the mode: an editable input, or a read-only
 * field prefilled with pwd. The ok handler receives the dialog, the field and the callback, and
 * the cancel handler receives the dialog and the callback. The interface's submitData and cancel
 * are the two outcomes it offers the caller.
 */
package com.teldalia.sm.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalia.sm.R;
import com.teldalia.sm.utils.Utils;

public class SubmitDialog extends Dialog {

    Context context;

    public SubmitDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    public SubmitDialog configure(String pwd, boolean show, setOnSubmitListener listener) {
        setContentView(R.layout.layout_submit_dialog);

        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        Utils.setParams(localLayoutParams, context, 0.9);

        TextView title = (TextView) findViewById(R.id.submit_dialog_title);
        EditText edit_pwd = (EditText) findViewById(R.id.et_submit_dialog_title_password);

        TextView ok = (TextView) findViewById(R.id.submit_dialog_ok);
        TextView cancle = (TextView) findViewById(R.id.submit_dialog_cancle);

        // In editable mode a non-empty pwd replaces the layout's title, so configure("Enter PIN",
        // true, l) titles the dialog "Enter PIN" and leaves the field empty; in read-only mode the
        // title stays as the layout defines it.
        if (show && !TextUtils.isEmpty(pwd)) {
            title.setText(pwd);
        }

        if (show) {
            edit_pwd.setEnabled(true);
            edit_pwd.setBackgroundResource(R.drawable.round_dialog_bg);
        } else {
            edit_pwd.setEnabled(false);
            // Disabling the field and removing its background shows the prefilled value without an
            // input box and blocks editing.
            edit_pwd.setBackground(null);
            edit_pwd.setText(pwd);

        }

        ok.setOnClickListener(new SubmitOkClickListener(this, edit_pwd, listener));

        cancle.setOnClickListener(new SubmitCancelClickListener(this, listener));

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        return this;
    }

    public interface setOnSubmitListener {
        public void submitData(String passowrd);
        public void cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog and returns false; this path never calls the listener itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
