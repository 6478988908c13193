package com.teldalia.kt.loc.activity.health.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Axis labels by position: the axis shows its label count evenly from minimum to maximum, and
 * each label is asked for by its index j (0 at the minimum).
 */
public abstract class CustomValueFormatter extends ValueFormatter {

    public abstract String getFormattedValue(float value, int j);

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int count = axis.getLabelCount();
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        int j = 0;
        if (count > 1 && range > 0) {
            j = Math.round((value - axis.getAxisMinimum()) / range * (count - 1));
            j = Math.max(0, Math.min(count - 1, j));
        }
        return getFormattedValue(value, j);
    }
}
