/*
 * Formats every x-axis value as the same fixed label, whatever the value.
 */
package com.teldalia.kt.loc.activity.temper;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class MyXAxisValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return ";";
    }
}
