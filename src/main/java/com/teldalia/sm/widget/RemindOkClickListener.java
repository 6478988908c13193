package com.teldalia.sm.widget;

import android.view.View;

/**
 * OK button of CustomRemindDialog: tells the OK listener, which closes the dialog itself; with no
 * listener the dialog just closes.
 */
class RemindOkClickListener implements View.OnClickListener {
    private final CustomRemindDialog dialog;

    RemindOkClickListener(CustomRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.okListener != null) {
            dialog.okListener.doOk();
        } else {
            dialog.dismiss();
        }
    }
}
