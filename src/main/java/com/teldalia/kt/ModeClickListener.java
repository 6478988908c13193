package com.teldalia.kt;

import android.view.View;

/**
 * The power mode screen: choosing a mode, opening a time picker for the sleep period, and saving.
 */
class ModeClickListener implements View.OnClickListener {
    private final ActivitySavePowerMode activity;

    ModeClickListener(ActivitySavePowerMode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_set_sheng_act_save) {
            activity.saveMode();
        } else if (id == R.id.line_updata_location_1) {
            activity.setSelectedMode(0);
        } else if (id == R.id.line_updata_location_2) {
            activity.setSelectedMode(1);
        } else if (id == R.id.line_updata_location_3) {
            activity.setSelectedMode(2);
        } else if (id == R.id.dul_time_start || id == R.id.dul_time_end) {
            activity.showTimePicker(v);
        }
    }
}
