/*
 * A line-chart renderer with custom highlight drawing. drawHighlighted draws nothing. drawValues
 * draws the normal values, then a filled circle of radius 20 at each highlighted point. When
 * nothing is highlighted, it instead marks the last entry of the first data set in a fixed color.
 */
package com.teldalia.kt.loc.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class CustomLineChartRenderer extends LineChartRenderer {

    public CustomLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }


    /**
     * Drawn in the data set's highlight color, filled, and only when its vertical highlight
     * indicator is enabled. The stroke width has no visible effect on a filled circle.
     */
    protected void drawHighlightCicle(Canvas c, float x, float y, ILineScatterCandleRadarDataSet set) {
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        if(set.isVerticalHighlightIndicatorEnabled())
            c.drawCircle(x, y, 20,mHighlightPaint);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {


    }

    // 有高亮点时在高亮位置画圆点，否则在最后一个点画圆点
    @Override
    public void drawValues(Canvas c) {
        super.drawValues(c);

        // The cast assumes the chart is a CustomLineChart. getHighlighted() is null when nothing
        // is highlighted, which selects the last-point branch.
        Highlight[] highlights = ((CustomLineChart) mChart).getHighlighted();

        if(highlights !=null){

            for (Highlight high : highlights) {

                ILineDataSet dataSetByIndex = this.mChart.getLineData().getDataSetByIndex(high.getDataSetIndex());

                // Skips highlights whose data set index no longer resolves, and sets with
                // highlighting turned off.
                if(dataSetByIndex == null || !dataSetByIndex.isHighlightEnabled())
                    continue;

                Entry e = dataSetByIndex.getEntryForXValue(high.getX(), high.getY());

                // Skips entries outside the visible x range, so no circle is drawn off the
                // viewport.
                if(!isInBoundsX(e, dataSetByIndex))
                    continue;

                // y is scaled by the animator's Y phase, so the circle moves with the entry
                // animation.
                MPPointD pix = this.mChart.getTransformer(dataSetByIndex.getAxisDependency())
                        .getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());

                // Stores the pixel position on the Highlight, where the chart reads it to place a
                // marker view.
                high.setDraw((float) pix.x, (float) pix.y);
                this.drawHighlightCicle(c, (float) pix.x, (float) pix.y, dataSetByIndex);
            }
        }else {
            // Uses only data set 0, cast to LineDataSet, so other data sets never get the
            // last-point circle.
            LineDataSet mLineDataSet = (LineDataSet)((CustomLineChart) mChart).getLineData().getDataSetByIndex(0);
            List<Entry> lastEntries =  mLineDataSet.getValues();
            // Needs more than one entry, so a one-point series gets no circle. With 5 entries,
            // index 4 is marked.
            if (lastEntries != null && lastEntries.size() > 1) {
                Entry e =  lastEntries.get(lastEntries.size() - 1);

                MPPointD pix2 =  ((CustomLineChart) mChart).getTransformer(mLineDataSet.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#13BFAA"));

                c.drawCircle((float) pix2.x, (float) pix2.y, 20,paint);
            }
        }
    }

}
