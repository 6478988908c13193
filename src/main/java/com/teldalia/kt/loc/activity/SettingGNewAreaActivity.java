/*
 * Opens a screen that only sets the activity_setting_gnew_area layout and holds no further logic
 * or state.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.teldalia.kt.R;

public class SettingGNewAreaActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_gnew_area);
    }
}
