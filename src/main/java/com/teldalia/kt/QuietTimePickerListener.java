package com.teldalia.kt;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

/**
 * Writes the picked time on the row's button as "HH:mm".
 */
class QuietTimePickerListener implements TimePickerDialog.OnTimeSetListener {
    private final ActivitySetQuietTime1 activity;
    private final View button;

    QuietTimePickerListener(ActivitySetQuietTime1 activity, View button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((Button) button).setText(String.format("%02d:%02d", hourOfDay, minute));
    }
}
