package com.teldalia.kt.loc.activity.health.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CandleStickChart;

/**
 * Candle chart of the health pages (daily ranges of a week or month).
 */
public class CustomCandleStickChart extends CandleStickChart {

    public CustomCandleStickChart(Context context) {
        super(context);
    }

    public CustomCandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
