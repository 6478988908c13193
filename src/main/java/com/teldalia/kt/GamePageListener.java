package com.teldalia.kt;

import android.support.v4.view.ViewPager;

/**
 * Swiping to another game makes it the current tab.
 */
class GamePageListener implements ViewPager.OnPageChangeListener {
    private final ActivityGameCourse activity;

    GamePageListener(ActivityGameCourse activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentTab = position;
        activity.refreshTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
