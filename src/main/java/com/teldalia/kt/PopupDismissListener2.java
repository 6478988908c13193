package com.teldalia.kt;

import android.widget.PopupWindow;

/**
 * The calendar closed: its arrow points down again.
 */
class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    private final ActivityHistoryLocationAMap_new activity;

    PopupDismissListener2(ActivityHistoryLocationAMap_new activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.calendarStateImage.setImageResource(R.drawable.ic_calender);
    }
}
