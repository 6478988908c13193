/*
 * Line chart view used by the temperature screen. CustomLineChartRenderer casts its chart to this
 * type to read the current highlights, so the renderer only works with a chart of this class.
 */
package com.teldalia.kt.loc.activity.temper;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

public class CustomLineChart extends LineChart {

    public CustomLineChart(Context context) {
        super(context);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
