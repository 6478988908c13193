/*
 * Turns chart x values, read as Unix epoch seconds, into date labels whose detail depends on how
 * wide the chart's visible x range currently is.
 */
package com.teldalia.kt.loc.activity.xinyan;

import android.text.format.DateFormat;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class DayAxisValueFormatter extends ValueFormatter {

    private final BarLineChartBase<?> chart;

    public DayAxisValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;

    }

    @Override
    public String getFormattedValue(float value) {

        // The value is multiplied by 1000 because DateFormat takes milliseconds. A visible range
        // of 100000 shows day and hour, 400000 shows month and day, and anything above 2592000
        // shows year and month.
        if(chart.getVisibleXRange()  <= 172800){  //visible range up to two days (in seconds)
            CharSequence dateFormat= DateFormat.format("dd日HH时", (long)value * 1000L);
            return  dateFormat.toString();
        }else if(chart.getVisibleXRange()>172800 && chart.getVisibleXRange() <= 2592000){  //visible range up to 30 days (in seconds)
            CharSequence dateFormat= DateFormat.format("MM月dd日", (long)value * 1000L);
            return  dateFormat.toString();
        }else{
            CharSequence dateFormat= DateFormat.format("yy年MM月", (long)value*1000L);
            return dateFormat.toString();
        }
    }
}
