package com.teldalia.kt.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.teldalia.kt.loc.activity.map.LocationAmapFragment;

/**
 * The current watch's place on AMap as a screen of its own: the main screen's map page
 * (LocationAmapFragment). Opened from the old home page and from alerts of the SDK build.
 */
public class LocationAMapActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, LocationAmapFragment.newInstance()).commit();
        }
    }
}
