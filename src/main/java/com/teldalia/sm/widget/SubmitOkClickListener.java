package com.teldalia.sm.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * OK button of SubmitDialog: hands the typed password to the listener and closes the dialog. An
 * empty password keeps the dialog open.
 */
class SubmitOkClickListener implements View.OnClickListener {
    private final SubmitDialog dialog;
    private final EditText edit;
    private final SubmitDialog.setOnSubmitListener listener;

    SubmitOkClickListener(SubmitDialog dialog, EditText edit, SubmitDialog.setOnSubmitListener listener) {
        this.dialog = dialog;
        this.edit = edit;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String password = edit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            return;
        }
        dialog.dismiss();
        if (listener != null) {
            listener.submitData(password);
        }
    }
}
