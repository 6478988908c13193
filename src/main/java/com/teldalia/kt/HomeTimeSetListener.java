package com.teldalia.kt;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Keeps the picked reminder time (HHmm) and shows it (HH:mm); a time out of order is pointed out.
 */
class HomeTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final ActivitySetLocation activity;

    HomeTimeSetListener(ActivitySetLocation activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String time = String.format("%02d%02d", hourOfDay, minute);
        activity.timeToHome = time;
        activity.toHomeTimeView.setText(String.format("%02d:%02d", hourOfDay, minute));
        activity.validateTimes(time, null, "2359");
    }
}
