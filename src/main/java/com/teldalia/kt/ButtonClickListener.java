package com.teldalia.kt;

import android.view.View;

/**
 * The AMap history line's buttons: back to the first point, play or stop, open the calendar, page
 * the calendar's month.
 */
class ButtonClickListener implements View.OnClickListener {
    private final ActivityHistoryLocationAMap_line activity;

    ButtonClickListener(ActivityHistoryLocationAMap_line activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.history_line_location) {
            activity.showChildLocationStart();
        } else if (id == R.id.line_history_begin_walking) {
            if (activity.animating) {
                activity.stopPlayback();
            } else if (!activity.historyPoints.isEmpty()) {
                activity.animating = true;
                activity.currentIndex = 0;
                activity.setOverlayVisibility(View.VISIBLE);
                activity.walkAnimView.beginWalking();
                activity.animHandler.sendEmptyMessage(activity.animateMessageId);
            }
        } else if (id == R.id.gg_title) {
            activity.calendarStateIcon.setImageResource(R.drawable.ic_calender_open);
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
