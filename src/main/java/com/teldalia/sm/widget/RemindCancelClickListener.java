package com.teldalia.sm.widget;

import android.view.View;

/**
 * Cancel button of CustomRemindDialog: closes the dialog and tells the cancel listener, if any.
 */
class RemindCancelClickListener implements View.OnClickListener {
    private final CustomRemindDialog dialog;

    RemindCancelClickListener(CustomRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.cancelListener != null) {
            dialog.cancelListener.onCancel();
        }
    }
}
