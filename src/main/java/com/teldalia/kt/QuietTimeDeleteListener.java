package com.teldalia.kt;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Delete mode: takes its row off the screen and renumbers the rows that stay. Nothing is sent
 * until the schedule is saved.
 */
class QuietTimeDeleteListener implements View.OnClickListener {
    private final ActivitySetQuietTime1 activity;
    private final LinearLayout itemLayout;
    private final LinearLayout rootLayout;

    QuietTimeDeleteListener(ActivitySetQuietTime1 activity, LinearLayout itemLayout, LinearLayout rootLayout) {
        this.activity = activity;
        this.itemLayout = itemLayout;
        this.rootLayout = rootLayout;
    }

    @Override
    public void onClick(View v) {
        rootLayout.removeView(itemLayout);
        activity.itemLayouts.remove(itemLayout);
        for (int i = 0; i < activity.itemLayouts.size(); i++) {
            ((TextView) activity.itemLayouts.get(i).findViewById(R.id.tv_set_quiet_time_1)).setText(activity.timeNames[i]);
        }
        activity.noticeText.setVisibility(activity.itemLayouts.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
