/*
 * Draws an ImageView with rounded corners in three steps: render the normal view into an offscreen
 * bitmap, erase the four corner areas outside a quarter circle, then copy the result onto the real
 * canvas. The four corner helpers build closed paths that maskPaint, using DST_OUT, subtracts from
 * the bitmap.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundAngleImageView extends ImageView {

    private Paint bitmapPaint;
    private Paint maskPaint;
    /**
     * Corner radii in pixels. Each arc uses a box twice this size, so the value 20 gives a 40 by
     * 40 oval box.
     */
    private int cornerWidth = 20;
    private int cornerHeight = 20;

    public RoundAngleImageView(Context context) {
        super(context);
        initPaints(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context, attrs);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();

        path.moveTo(0, getHeight() - cornerHeight);
        path.lineTo(0, getHeight());
        path.lineTo(cornerWidth, getHeight());

        path.arcTo(new RectF(0, getHeight() - 2 * cornerHeight, 0 + 2 * cornerWidth, getHeight()), 90,
                90);

        path.close();

        canvas.drawPath(path, maskPaint);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();

        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        path.arcTo(new RectF(0, 0, 2 * cornerWidth,
                        2 * cornerHeight),
                -90, -90);

        path.close();

        canvas.drawPath(path, maskPaint);
    }

    /**
     * For a 100 by 60 view the path goes from (80,60) to (100,60) to (100,40), then follows the
     * arc of box (60,20,100,60) from 0 to 90 degrees back to (80,60). The enclosed sliver outside
     * the circle is what gets erased.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();

        path.moveTo(getWidth() - cornerWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerHeight);

        path.arcTo(new RectF(getWidth() - 2 * cornerWidth, getHeight() - 2 * cornerHeight,
                getWidth(), getHeight()), 0, 90);

        path.close();

        canvas.drawPath(path, maskPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();

        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        path.arcTo(new RectF(getWidth() - 2 * cornerWidth, 0, getWidth(), 0 + 2
                * cornerHeight), -90, 90);

        path.close();

        canvas.drawPath(path, maskPaint);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        maskPaint = new Paint();

        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setAntiAlias(true);
        // An opaque source with DST_OUT fully clears the destination pixels wherever the path is
        // filled, leaving transparent corners.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // A null xfermode means normal source-over compositing when the finished bitmap is copied.
        bitmapPaint.setXfermode(null);
    }


    @Override
    public void draw(Canvas canvas) {
        // A full-size ARGB bitmap is allocated and recycled on every draw. The view needs a
        // non-zero width and height here, since Bitmap.createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas maskCanvas = new Canvas(bitmap);

        // Drawing super into the offscreen canvas must come first, because the corner paths can
        // only erase pixels that are already drawn.
        super.draw(maskCanvas);

        drawTopLeftCorner(maskCanvas);
        drawTopRightCorner(maskCanvas);
        drawBottomLeftCorner(maskCanvas);
        drawBottomRightCorner(maskCanvas);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        bitmap.recycle();
    }
}
