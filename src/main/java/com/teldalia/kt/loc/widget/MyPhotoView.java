/*
 * ImageView that draws its assigned bitmap over a background bitmap from resources. It first fills
 * the view with a fixed light colour, then draws the background bitmap into an offscreen layer.
 * Finally it draws the source with SRC_ATOP, so the source shows only where that background has
 * pixels. setImageBitmap and setImageResource record the source and its full-size rectangle before
 * each redraw.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teldalia.kt.loc.R;

import java.io.IOException;
import java.io.InputStream;

public class MyPhotoView extends ImageView {
    private Bitmap sourceBitmap;
    private Bitmap backgroundBitmap;
    /**
     * Fill colour painted over the whole canvas on every draw.
     */
    private int backgroundColor = Color.parseColor("#F7F7F9");
    private float viewWidth;
    private float viewHeight;
    private Rect srcRect;
    private Rect dstRect;

    /**
     * width and height seed the size fields, but onDraw overwrites them from getWidth() and
     * getHeight() on every pass.
     */
    public MyPhotoView(Context context, int width, int height, float padding) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
        loadBackground(context);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBackground(context);
    }

    private void loadBackground(Context context) {
        backgroundBitmap = decodeResource(context, R.drawable.chat_self_image_background);
    }

    /**
     * With a null sourceBitmap the source rectangle is left as is and only a redraw is requested.
     */
    private void updateSrcRect() {
        if (sourceBitmap != null) {
            srcRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }
        invalidate();
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 bitmap takes 20,000
     * bytes rather than 40,000. The stream is closed in finally even if decoding throws, and a
     * failure to close is ignored.
     */
    private Bitmap decodeResource(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = null;
        is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // super.onDraw has already drawn the image, but drawColor then paints over the whole
        // canvas, so what shows is only what this method draws.
        viewWidth = getWidth();
        viewHeight = getHeight();
        dstRect = new Rect(0, 0, (int) viewWidth, (int) viewHeight);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        canvas.drawColor(backgroundColor);
        // The offscreen layer makes SRC_ATOP blend only against the background bitmap drawn into
        // it, not against the colour fill. restoreToCount(sc) then composites the layer back.
        int sc = canvas.saveLayer(0, 0, viewWidth,
                viewHeight, paint, Canvas.ALL_SAVE_FLAG
        );
        if (null != sourceBitmap) {
            // The background is drawn unscaled at the origin, while the source is stretched to the
            // view. Any part of the view beyond the background bitmap's size shows nothing of the
            // source.
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
            paint.setXfermode(mode);
            // srcRect covers the whole bitmap and dstRect the whole view, so the aspect ratio is
            // not kept: a 200x100 source in a 100x100 view is squeezed to half its width.
            canvas.drawBitmap(sourceBitmap, srcRect, dstRect, paint);
            paint.setXfermode(null);
        }
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.sourceBitmap = bm;
        updateSrcRect();
    }

    /**
     * resId must name a bitmap drawable; any other drawable type makes the cast throw
     * ClassCastException.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.sourceBitmap = ((BitmapDrawable) getResources().getDrawable(resId)).getBitmap();
        updateSrcRect();
    }

}
