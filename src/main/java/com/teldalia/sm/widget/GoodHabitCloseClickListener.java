package com.teldalia.sm.widget;

import android.view.View;

/**
 * Close button of AddGoodHabitDialog: dismisses the dialog without saving.
 */
class GoodHabitCloseClickListener implements View.OnClickListener {
    private final AddGoodHabitDialog dialog;

    GoodHabitCloseClickListener(AddGoodHabitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
