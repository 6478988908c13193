package com.teldalia.kt.loc.activity.health.custom;

import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

import java.util.List;

/**
 * Candle data set whose candle body has a fixed width in x units (the x axis is time).
 */
public class CustomCandleDataSet extends CandleDataSet {
    public float mBarWidth;

    public CustomCandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }
}
