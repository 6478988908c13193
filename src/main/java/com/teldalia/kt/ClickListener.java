package com.teldalia.kt;

import android.view.View;

/**
 * The newer AMap history screen's buttons: back to the first point, play or stop, open the calendar,
 * page the calendar's month.
 */
class ClickListener implements View.OnClickListener {
    private final ActivityHistoryLocationAMap_new activity;

    ClickListener(ActivityHistoryLocationAMap_new activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.history_line_location) {
            activity.resetPlayback();
        } else if (id == R.id.line_history_begin_walking) {
            if (activity.playing) {
                activity.stopPlayback();
            } else if (!activity.historyPoints.isEmpty()) {
                activity.playing = true;
                activity.currentIndex = 0;
                activity.setControlsVisibility(View.VISIBLE);
                activity.kidWalkView.beginWalking();
                activity.moveHandler.sendEmptyMessage(activity.moveMessageWhat);
            }
        } else if (id == R.id.gg_title) {
            activity.calendarStateImage.setImageResource(R.drawable.ic_calender_open);
            activity.calendarPopup.showAsDropDown(activity.titleText);
        } else if (id == R.id.id_last_month) {
            activity.calendarView.lastMonth();
            activity.yearMonthText.setText(activity.calendarView.getYearAndmonth());
        } else if (id == R.id.id_next_month) {
            activity.calendarView.nextMonth();
            activity.yearMonthText.setText(activity.calendarView.getYearAndmonth());
        }
    }
}
