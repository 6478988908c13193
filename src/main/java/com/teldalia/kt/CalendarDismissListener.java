package com.teldalia.kt;

import android.widget.PopupWindow;

/**
 * The calendar closed: its arrow points down again.
 */
class CalendarDismissListener implements PopupWindow.OnDismissListener {
    private final ActivityHistoryLocationAMap_old activity;

    CalendarDismissListener(ActivityHistoryLocationAMap_old activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.calendarStateIcon.setImageResource(R.drawable.ic_calender);
    }
}
