package com.teldalia.kt;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.util.Date;

/**
 * Asks for today's track once the screen is up, and titles the screen with today's date.
 */
class AnimationEndCallback implements Runnable {
    private final ActivityHistoryLocationAMap_new activity;

    AnimationEndCallback(ActivityHistoryLocationAMap_new activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        Date today = new Date();
        activity.startTime = DateFormatUtils.format(today, "yyyyMMdd00000000");
        activity.endTime = DateFormatUtils.format(new Date(today.getTime() + 24L * 60 * 60 * 1000), "yyyyMMdd00000000");
        activity.titleText.setText(DateFormatUtils.format(today, "yyyy-MM-dd"));
        activity.requestHistoryData();
        activity.showLoading();
    }
}
