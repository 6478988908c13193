package com.teldalia.kt;

import android.view.View;

/**
 * The older AMap history screen's date title opens the calendar; its arrows page the month.
 */
class CalendarClickListener implements View.OnClickListener {
    private final ActivityHistoryLocationAMap_old activity;

    CalendarClickListener(ActivityHistoryLocationAMap_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gg_title) {
            activity.calendarStateIcon.setImageResource(R.drawable.ic_calender_open);
            activity.calendarPopup.showAsDropDown(v);
        } else if (id == R.id.id_last_month) {
            activity.calendarView.lastMonth();
            activity.yearMonthText.setText(activity.calendarView.getYearAndmonth());
        } else if (id == R.id.id_next_month) {
            activity.calendarView.nextMonth();
            activity.yearMonthText.setText(activity.calendarView.getYearAndmonth());
        }
    }
}
