package com.teldalia.sm.widget;

import android.view.View;

/**
 * Cancel button of SubmitDialog: closes the dialog and tells the listener.
 */
class SubmitCancelClickListener implements View.OnClickListener {
    private final SubmitDialog dialog;
    private final SubmitDialog.setOnSubmitListener listener;

    SubmitCancelClickListener(SubmitDialog dialog, SubmitDialog.setOnSubmitListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.cancel();
        }
    }
}
