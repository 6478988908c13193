package com.teldalia.kt;

import android.view.View;

import java.util.Date;

/**
 * The clock screen: back, take the phone's time, pick a time, send it.
 */
class SetTimeClickListener implements View.OnClickListener {
    private final ActivitySetTime activity;

    SetTimeClickListener(ActivitySetTime activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.line_set_time_act_back) {
            activity.finishWithAnimation();
        } else if (id == R.id.btn_set_time_act_save) {
            activity.confirmSetTime();
        } else if (id == R.id.btn_set_time_get_os_time) {
            activity.timeButton.setText(activity.timeFormat.format(new Date()));
        } else if (id == R.id.sta_time) {
            activity.showTimePicker(v);
        }
    }
}
