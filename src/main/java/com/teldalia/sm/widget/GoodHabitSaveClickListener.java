package com.teldalia.sm.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Save button of AddGoodHabitDialog: hands the typed habit name to the listener and closes the
 * dialog. An empty name keeps the dialog open.
 */
class GoodHabitSaveClickListener implements View.OnClickListener {
    private final AddGoodHabitDialog dialog;
    private final EditText edit;
    private final AddGoodHabitDialog.setOnSubmitListener listener;

    GoodHabitSaveClickListener(AddGoodHabitDialog dialog, EditText edit, AddGoodHabitDialog.setOnSubmitListener listener) {
        this.dialog = dialog;
        this.edit = edit;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String name = edit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        dialog.dismiss();
        if (listener != null) {
            listener.submitData(name);
        }
    }
}
