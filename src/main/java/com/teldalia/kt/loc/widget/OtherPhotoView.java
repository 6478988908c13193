/*
 * An ImageView that draws its picture clipped to the shape of a background bitmap, over a flat
 * fill color. The image set through setImageBitmap or setImageResource is kept as sourceBitmap.
 * onDraw paints the fill, then draws the background bitmap and sourceBitmap into an offscreen
 * layer, with sourceBitmap in SRC_ATOP mode. As a result, the picture appears only where the
 * background bitmap has pixels.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teldalia.kt.loc.R;

public class OtherPhotoView extends ImageView {
    private float viewWidth;
    private float viewHeight;
    private float cornerRadius = 10;
    private int backgroundColor = Color.parseColor("#F7F7F9");

    private Bitmap sourceBitmap;
    private Bitmap placeholderBitmap;
    private Bitmap backgroundBitmap;  // 背景图

    private Rect srcRect;
    private Rect dstRect;
    private Rect clipRect;

    /**
     * width, height and radius are stored here, but onDraw replaces all three with the view's
     * current size and 10 on every draw.
     */
    public OtherPhotoView(Context context, int width, int height, float radius) {
        super(context);
        viewWidth = width;
        viewHeight = height;
        cornerRadius = radius;
        loadBackground(context);  // 初始化时加载背景图
    }

    private void loadBackground(Context context) {
        // 加载背景图
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_other_image_background);
    }

    /**
     * The source rectangle covers the whole bitmap, so onDraw scales it to the view's full size. A
     * 400 by 300 bitmap in a 200 by 200 view is squeezed to 200 by 200 without keeping its aspect
     * ratio.
     */
    private void updateSrcRect() {
        srcRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 更新视图尺寸为当前ImageView的尺寸
        viewWidth = getWidth();
        viewHeight = getHeight();

        cornerRadius = 10;
        dstRect = new Rect(0, 0, (int) viewWidth, (int) viewHeight);
        clipRect = new Rect(0, 0, (int) viewWidth, (int) viewHeight);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        // This fill covers the whole canvas, including what super.onDraw drew, so the visible
        // picture comes only from the layer drawn next.
        canvas.drawColor(backgroundColor);
        // The offscreen layer lets SRC_ATOP combine the picture with the background bitmap alone,
        // not with the fill color.
        int saveCount = canvas.saveLayer(0, 0, viewWidth, viewHeight, paint, Canvas.ALL_SAVE_FLAG);
        if (sourceBitmap != null) {
            // 在绘制 sourceBitmap 之前绘制背景图
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
            paint.setXfermode(porterDuffXfermode);
            canvas.drawBitmap(sourceBitmap, srcRect, dstRect, paint);
            paint.setXfermode(null);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        sourceBitmap = bitmap;
        // On null, srcRect keeps its old value, which onDraw ignores because sourceBitmap is null.
        if (bitmap != null) {
            updateSrcRect();
        } else {
            invalidate();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The resource has to be a bitmap drawable, since it is cast to BitmapDrawable to get the
        // bitmap.
        Drawable drawable = getResources().getDrawable(resId);
        sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
        updateSrcRect();
    }

    public OtherPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBackground(context);
    }
}
