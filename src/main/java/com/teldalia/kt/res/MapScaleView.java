/*
 * Draws a map scale bar: a text label centred above a horizontal line with short vertical ticks at
 * both ends. Tick height comes from screen density, and the layout comes from the label's pixel
 * bounds. onMeasure sizes the view from the line length and the last text bounds held in the
 * shared rect, and stores the height that onDraw uses to place the bar on the bottom edge. onDraw
 * refills that rect with the current text's bounds before drawing. Static helpers convert 1 dp to
 * whole pixels and format a distance in metres.
 */
package com.teldalia.kt.res;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.autonavi.amap.mapcore.IPoint;

public class MapScaleView extends View {
    private static final int maxWidth = 150;
    private static final float lineGap = 1.2f;

    private final int[] level = {10000000, 5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 30000, 20000,
            10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10, 5};
    private Paint linePaint;// 用于画线
    private Paint textPaint;
    private Rect rect;
    private String text = "";
    /**
     * Length of the horizontal line in pixels; onDraw draws nothing while it is zero.
     */
    private int lineWidth = 50;
    /**
     * Height chosen in onMeasure; onDraw places the bar against this edge, so measurement has to
     * run first.
     */
    private int viewHeight;
    /**
     * One dp in whole pixels, used for the 3 dp tick height.
     */
    private float dp1 = 0;

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Starts with height 10, so the first measure has a text height before onDraw fills in
        // real bounds.
        rect = new Rect(0, 0, 0, 10);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(2.4f);
        linePaint.setStyle(Style.STROKE);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(24);
        dp1 = getDp1(context);
        point = new IPoint();
    }


    /**
     * Afterwards onDraw draws nothing, because text is null.
     */
    public void destroy() {
        linePaint = null;
        textPaint = null;
        rect = null;
        text = null;
        point = null;
    }


    private IPoint point;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null && !text.equals("") && lineWidth != 0) {
            textPaint.getTextBounds(text, 0, text.length(), rect);//填充rect相应的参数
            // oy is the text baseline; the bar then sits at oy + text height - 5, which works out
            // to viewHeight.
            int oy = viewHeight - rect.height() + 5;
            // Centres the text over the line; a label wider than the line gets a negative x.
            int tX = (lineWidth - rect.width()) / 2;
            canvas.drawText(text, tX, oy, textPaint);
            // The left tick runs from 3 dp above the bottom edge to lineGap below it; the right
            // tick is the same at x = lineWidth.
            canvas.drawLine(1, oy + rect.height() - 5 - dp1 * 3, 1, oy + rect.height() - 5 + lineGap, linePaint);
            // The horizontal line runs one pixel above the bottom edge, from x = 1 to lineWidth.
            canvas.drawLine(1, oy + rect.height() - 5 - 1, lineWidth, oy + rect.height() - 5 - 1, linePaint);
            canvas.drawLine(lineWidth, oy + rect.height() - 5 - dp1 * 3, lineWidth, oy + rect.height() - 5 + lineGap, linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // Before the first draw rect has zero width, so the default lineWidth gives 52.
            int desiredWidth = Math.max(lineWidth, rect.width()) + 2;
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(desiredWidth, widthSize);
            } else {
                widthSize = desiredWidth;
            }
        }
        viewHeight = getHeightSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, viewHeight);
    }

    private int getHeightSize(int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = 0;
        switch (heightMode) {
            case MeasureSpec.AT_MOST: // 最多
                // Uses the computed height without capping it at the offered size; with the
                // initial 10-pixel rect and dp1 = 2 this is (int)(10 + 5 + 6 + 1.2) = 22.
                heightSize = (int) (rect.height() + 5 + (dp1 * 3) + lineGap);
                break;
            case MeasureSpec.EXACTLY: // 确切的值
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED: // 没有限制
                heightSize = (int) (rect.height() + 5 + (dp1 * 3) + lineGap);
                int size = MeasureSpec.getSize(heightMeasureSpec);
                // Keeps the larger of the computed height and the size carried by the spec.
                heightSize = Math.max(heightSize, size);
                break;
        }
        return heightSize;
    }

    public static int getDp1(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Rounds the density to the nearest whole pixel: density 1.5 gives 2, and 2.75 gives 3.
        return (int) (1f * dm.density + 0.5f);
    }

    public static String formatDistance(int distance) {
        // Kilometres use integer division: 850 gives "850m", and 2500 gives "2km".
        return distance < 1000 ? distance + "m" : distance / 1000 + "km";
    }

}
