package com.teldalia.kt.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The spinning wheel of the map's loading bar.
 */
public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context) {
        super(context);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
