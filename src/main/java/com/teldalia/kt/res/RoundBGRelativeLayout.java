package com.teldalia.kt.res;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background is a picture with rounded corners (corner_radius; a circle
 * when it is not set), under its children.
 */
public class RoundBGRelativeLayout extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius = -1;
    private Bitmap bgBitmap;

    public RoundBGRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundBGRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundBGRelativeLayout);
            cornerRadius = a.getDimension(R.styleable.RoundBGRelativeLayout_corner_radius, -1);
            int bgRes = a.getResourceId(R.styleable.RoundBGRelativeLayout_custom_background, 0);
            a.recycle();
            if (bgRes != 0) {
                setBGResource(bgRes);
            }
        }
    }

    public void setBGResource(int resId) {
        setBGBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBGBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgBitmap != null && getWidth() > 0 && getHeight() > 0) {
            BitmapShader shader = new BitmapShader(bgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = Math.max((float) getWidth() / bgBitmap.getWidth(), (float) getHeight() / bgBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bgBitmap.getWidth() * scale) / 2f, (getHeight() - bgBitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float r = cornerRadius >= 0 ? cornerRadius : Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, paint);
        }
        super.onDraw(canvas);
    }
}
