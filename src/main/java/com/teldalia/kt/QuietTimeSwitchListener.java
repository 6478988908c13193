package com.teldalia.kt;

import android.widget.Button;

import com.teldalia.kt.ui.SlipButton;

/**
 * A row switched off keeps its times but they cannot be changed.
 */
class QuietTimeSwitchListener implements SlipButton.OnChangedListener {
    private final ActivitySetQuietTime1 activity;
    private final Button start;
    private final Button end;

    QuietTimeSwitchListener(ActivitySetQuietTime1 activity, Button start, Button end) {
        this.activity = activity;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onChanged(int position, boolean checked) {
        start.setEnabled(checked);
        end.setEnabled(checked);
    }
}
