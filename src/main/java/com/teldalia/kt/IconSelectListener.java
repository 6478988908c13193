package com.teldalia.kt;

import com.teldalia.kt.ui.IconSelectorView;

/**
 * The marker icon chosen for the child: kept as the screen's markPickId and as the one entry of
 * ActivityPager.imeiList, which saveChild checks for a choice.
 */
class IconSelectListener implements IconSelectorView.OnIconSelectedListener {
    private final ActivityAddChild activity;

    IconSelectListener(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public void onIconSelected(int index) {
        activity.markPickId = index;
        ActivityPager.imeiList.clear();
        ActivityPager.imeiList.add(String.valueOf(index));
    }
}
