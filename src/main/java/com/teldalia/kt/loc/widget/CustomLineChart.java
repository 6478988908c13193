/*
 * A LineChart that swaps in CustomLineChartRenderer as its renderer. Highlight and last-point
 * markers are then drawn the custom way.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.github.mikephil.charting.charts.LineChart;

public class CustomLineChart extends LineChart {
    public CustomLineChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Runs after super.init(), so it replaces the renderer the parent created.
        // MPAndroidChart's constructors call init(), so every constructor here ends with the
        // custom renderer.
        mRenderer = new CustomLineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
