package com.teldalia.kt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A menu entry of the side menu.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
