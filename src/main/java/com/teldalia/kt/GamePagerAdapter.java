package com.teldalia.kt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three game pages of the game screen.
 */
class GamePagerAdapter extends FragmentPagerAdapter {
    private final ActivityGameCourse activity;

    GamePagerAdapter(ActivityGameCourse activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }
}
