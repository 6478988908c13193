/*
 * A FragmentTabHost whose window attachment catches and drops any Exception thrown by the parent's
 * onAttachedToWindow.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

public class CustomFragmentTabHost extends FragmentTabHost {

    public CustomFragmentTabHost(Context context) {
        super(context);
    }


    @Override
    protected void onAttachedToWindow() {
        // The Exception never reaches the caller, so view attachment carries on instead of
        // failing.
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            // ignore
        }
    }

    public CustomFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
