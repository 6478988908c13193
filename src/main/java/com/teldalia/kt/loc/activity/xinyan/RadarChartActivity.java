/*
 * Draws a radar chart comparing two data sets of five random values each, on a dark background
 * with a custom marker view. initRaderChartView sets up the web, the marker, the data, the
 * animation, the axes and the legend in that order. setData builds both sets fresh on each call,
 * so every launch shows different shapes. The exit icon finishes the activity through onClick.
 */
package com.teldalia.kt.loc.activity.xinyan;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;

public class RadarChartActivity extends BaseActivity implements View.OnClickListener {

    private RadarChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radar_chart);
        initCustomActionBar();
        initRaderChartView();
    }

    private void initCustomActionBar() {
        ImageView imgExit = (ImageView) findViewById(R.id.img_exit);

        TextView textView = (TextView) findViewById(R.id.txt_activity_title);
        imgExit.setOnClickListener(this);
    }

    private void initRaderChartView() {
        chart = (RadarChart) findViewById(R.id.redarChart);
        chart.setBackgroundColor(Color.rgb(60, 65, 82));

        chart.getDescription().setEnabled(false);

        chart.setWebLineWidth(1.f);
        chart.setWebColor(Color.LTGRAY);
        chart.setWebLineWidthInner(1.f);
        chart.setWebColorInner(Color.LTGRAY);
        // An alpha of 100 out of 255 keeps the web lines faint against the background.
        chart.setWebAlpha(100);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        MarkerView mv = new RadarMarkerView(this, com.teldalia.kt.loc.R.layout.radar_markerview);
        // setChartView gives the marker the chart it belongs to, and setMarker makes the chart
        // draw it for highlighted entries.
        mv.setChartView(chart);
        chart.setMarker(mv); // Set the marker to the chart

        // The data is set before animateXY so the 1400 ms animation on both axes has entries to
        // animate.
        setData();

        chart.animateXY(
                1400, 1400,
                Easing.EaseInOutQuad);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new ValueFormatter() {

            private final String[] mActivities = new String[]{"Burger", "Steak", "Salad", "Pasta", "Pizza"};

            @Override
            public String getFormattedValue(float value) {
                // The x value is cast to int and taken modulo 5, so entries 0 to 4 each get their
                // own label, and a value of 7 would wrap to index 2, "Salad".
                return mActivities[(int) value % mActivities.length];
            }
        });
        xAxis.setTextColor(Color.WHITE);

        YAxis yAxis = chart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        // The axis is pinned to 0..100 rather than fitted to the random data. The scale therefore
        // stays the same on every launch.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(100f);
        // A label count is set, but the y axis labels are not drawn; only the web rings reflect
        // it.
        yAxis.setDrawLabels(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setTextColor(Color.WHITE);
    }

    private void setData() {

        float mult = 80;
        float min = 20;
        int cnt = 5;

        ArrayList<RadarEntry> entries1 = new ArrayList<RadarEntry>();
        ArrayList<RadarEntry> entries2 = new ArrayList<RadarEntry>();

        for (int i = 0; i < cnt; i++) {
            // Each value is Math.random() × 80 + 20, which lies in [20, 100) and so always fits
            // the pinned 0..100 axis; a random 0.5 gives 60.
            float val1 = (float) (Math.random() * mult) + min;
            entries1.add(new RadarEntry(val1));

            float val2 = (float) (Math.random() * mult) + min;
            // Both sets get cnt = 5 entries, one for each of the five axis labels.
            entries2.add(new RadarEntry(val2));
        }

        RadarDataSet set1 = new RadarDataSet(entries1, "Last Week");
        set1.setColor(Color.rgb(103, 110, 129));
        set1.setFillColor(Color.rgb(103, 110, 129));
        set1.setDrawFilled(true);
        // A fill alpha of 180 out of 255 lets the overlapping set show through the other set's
        // fill.
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        // Tapping an entry draws a highlight circle but no crosshair lines.
        set1.setDrawHighlightIndicators(false);

        RadarDataSet set2 = new RadarDataSet(entries2, "This Week");
        set2.setColor(Color.rgb(121, 162, 175));
        set2.setFillColor(Color.rgb(121, 162, 175));
        set2.setDrawFilled(true);
        set2.setFillAlpha(180);
        set2.setLineWidth(2f);
        set2.setDrawHighlightCircleEnabled(true);
        set2.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
        sets.add(set1);
        sets.add(set2);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        // Values are not drawn, so the text size and color only take effect if drawing is turned
        // back on.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        chart.setData(data);
        chart.invalidate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_exit:
                finish();
                break;
        }
    }
}
