package com.teldalia.kt.res.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The system date picker, for the dialogs of this app.
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
