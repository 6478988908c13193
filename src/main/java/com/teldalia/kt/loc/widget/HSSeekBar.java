/*
 * A custom View. It loads an arrow bitmap and a fill paint when built, records its width and
 * height at each draw, and hands drawing to drawSeekBar. setProgress stores a value and requests a
 * redraw.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teldalia.kt.res.R;

public class HSSeekBar extends View {
    public HSSeekBar(Context context) {
        // Chains to the two-argument constructor, which already calls initResources.
        this(context, null);
        initResources();
    }

    public HSSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private Bitmap arrowBitmap;
    private Paint paint;
    private int progress = 0;
    private float startX = 0, startY = 0;
    private float touchX = 0, touchY = 0;
    private float downX = 0, downY = 0;
    private int viewWidth = 0, viewHeight = 0;
    private int arrowWidth = 0, arrowHeight = 0;

    private void initResources() {
        // The arrow size is taken from the decoded bitmap for later layout of the arrow.
        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hs_arrow);
        arrowWidth = arrowBitmap.getWidth();
        arrowHeight = arrowBitmap.getHeight();
        paint = new Paint();
        paint.setColor(Color.parseColor("#bccdd5"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The size is read at draw time, so these fields are 0 until the first onDraw.
        viewWidth = getWidth();
        viewHeight = getHeight();
        drawSeekBar(canvas);
    }

    private void drawSeekBar(Canvas canvas) {

    }

    /**
     * Any int is stored as given; invalidate() schedules onDraw to show it.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();

    }
}
