package com.teldalia.kt;

import android.widget.PopupWindow;

/**
 * The calendar closed: its arrow points down again.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final ActivityHistoryLocationAMap_line activity;

    PopupDismissListener(ActivityHistoryLocationAMap_line activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.calendarStateIcon.setImageResource(R.drawable.ic_calender);
    }
}
