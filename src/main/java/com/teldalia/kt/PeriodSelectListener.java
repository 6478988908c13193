package com.teldalia.kt;

import android.view.View;

import com.teldalia.kt.ui.WeekPickerDialog;

/**
 * OK in the week picker: the chosen days become the reminder days.
 */
class PeriodSelectListener implements View.OnClickListener {
    private final ActivitySetLocation activity;
    private final WeekPickerDialog dialog;

    PeriodSelectListener(ActivitySetLocation activity, WeekPickerDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.noticeTrigger = dialog.getSelection();
        activity.refreshPeriodColors();
        dialog.dismiss();
    }
}
