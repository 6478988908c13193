/*
 * Draws a line chart's selection as a filled circle instead of the library's crosshair lines.
 * drawHighlighted is left empty, and drawValues does the marking. After the normal value drawing,
 * it draws a circle at each highlighted entry. If nothing is highlighted, it draws a circle at the
 * last entry of the first data set, so the newest reading is always marked.
 */
package com.teldalia.kt.loc.activity.temper;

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
     * Fills a circle with a 20-pixel radius at the given pixel position, using the data set's
     * highlight colour. The circle is drawn only when the set's vertical highlight indicator is
     * enabled.
     */
    protected void drawHighlightCicle(Canvas c, float x, float y, ILineScatterCandleRadarDataSet vertIn) {
        mHighlightPaint.setColor(vertIn.getHighLightColor());
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setStrokeWidth(vertIn.getHighlightLineWidth());
        if (vertIn.isVerticalHighlightIndicatorEnabled()){
            c.drawCircle(x, y, 20, mHighlightPaint);
        }
    }

    /**
     * Left empty so the base renderer draws no highlight lines.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // Highlights are drawn as circles in drawValues instead
    }

    @Override
    public void drawValues(Canvas c) {
        // Values are drawn first so the marker circles land on top of them.
        super.drawValues(c);
        // The cast means the renderer must be attached to a CustomLineChart. The array is null
        // when nothing is selected, which chooses the branch below.
        Highlight[] highlighted = ((CustomLineChart)mChart).getHighlighted();
        if (highlighted!=null){
            for (Highlight high : highlighted) {
                ILineDataSet set = mChart.getLineData().getDataSetByIndex(high.getDataSetIndex());
                if (set == null || !set.isHighlightEnabled())
                    continue;
                Entry e = set.getEntryForXValue(high.getX(), high.getY());
                // Skips highlights whose entry the library reports as outside the currently drawn
                // x bounds.
                if (!isInBoundsX(e, set))
                    continue;
                MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
                // Stores the pixel position on the highlight, so the library knows where the mark
                // was drawn.
                high.setDraw((float) pix.x, (float) pix.y);

                drawHighlightCicle(c, (float) pix.x, (float) pix.y, set);
            }
        }  else {
            // nothing highlighted: mark the latest entry
            LineDataSet set = (LineDataSet) mChart.getLineData().getDataSetByIndex(0);
           List<Entry> lists =  set.getValues();
           // An empty or missing value list draws no marker.
           if (lists!=null&&lists.size()>=1){
               Entry e = lists.get(lists.size()-1);
               // As in the highlighted branch, y follows the animation phase.
               MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
               // This local Paint hides the shared mHighlightPaint field, so the default marker
               // does not change the highlight paint's colour or style.
               Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
               mHighlightPaint.setStyle(Paint.Style.FILL);
               mHighlightPaint.setColor(Color.parseColor("#008aff"));
               c.drawCircle((float) pix.x, (float) pix.y, 20, mHighlightPaint);
           }
        }
    }
}
