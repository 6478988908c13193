/*
 * Captures a finger-drawn signature in a bitmap. A stroke grows in a Path as the finger moves, and
 * onDraw draws it live over the bitmap; on lift the stroke is painted into the bitmap and the path
 * is cleared. The bitmap is built on touch down when it is not yet prepared, with a guide line and
 * the caption from setTextView near the bottom, so it takes the view's current size.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teldalia.kt.res.utils.ViewUtils;

public class SignatureBoardView extends View
{
  private Canvas bitCanvas;
  private Bitmap bitmap;
  private float cur_x;
  private float cur_y;
  private Context context;
  private int clr_bg;
  private int clr_fg;
  /**
   * True once a canvas is prepared by initCanvas or setBackgroundBitmap, and then touch down
   * reuses it; false at first and after clean, which makes the next touch down rebuild it.
   */
  private boolean isBlank;
  private boolean isMoving;
  /**
   * Set true by touch down and clean, and false only by a move that changes both x and y, so a tap
   * or a purely horizontal or vertical stroke leaves it true.
   */
  public boolean isClean = false;
  private Paint paint;
  private Path path;
  private String text;

  public SignatureBoardView(Context paramContext) {
    super(paramContext);
  }

  public SignatureBoardView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);

    this.context = paramContext;

    this.clr_bg = -1;
    this.clr_fg = -16777216;
    this.paint = new Paint();

    this.paint.setAntiAlias(true);
    this.paint.setStrokeWidth(3.0F);

    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setColor(this.clr_fg);

    this.path = new Path();
  }

  private void initCanvas()
  {
    this.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    this.bitCanvas = new Canvas(this.bitmap);
    this.bitCanvas.drawColor(this.clr_bg);
    this.paint.setColor(-7829368);
    this.paint.setStrokeWidth(1.0F);
    this.bitCanvas.drawLine(0.0F, getHeight() - ViewUtils.dpToPx(this.context, 50), getWidth(), getHeight() - ViewUtils.dpToPx(this.context, 50), this.paint);
    this.paint.setTextSize(ViewUtils.dpToPx(this.context, 12));
    this.paint.setStrokeWidth(0.0F);
    this.paint.setTypeface(Typeface.DEFAULT);
    float textWidth = this.paint.measureText(this.text);
    Log.d("zdk", "textWidth=" + textWidth);
    if (textWidth < getWidth()) {
      this.bitCanvas.drawText(this.text, (getWidth() - textWidth) / 2.0F, getHeight() - ViewUtils.dpToPx(this.context, 35), this.paint);
    } else {
      this.paint.setTextSize(ViewUtils.dpToPx(this.context, 10));
      textWidth = this.paint.measureText(this.text);
      this.bitCanvas.drawText(this.text, (getWidth() - textWidth) / 2.0F, getHeight() - ViewUtils.dpToPx(this.context, 35), this.paint);
    }
    this.paint.setStrokeWidth(3.0F);
    this.paint.setColor(this.clr_fg);
    this.isBlank = true;
  }

  /**
   * Filling with the background color wipes the strokes and also the guide and caption; setting
   * isBlank false makes the next touch down draw them again.
   */
  public void clean()
  {
    if (!this.isBlank) {
      initCanvas();
    }
    this.isClean = true;
    this.path.reset();
    this.bitCanvas.drawColor(this.clr_bg);
    this.isBlank = false;
    invalidate();
  }

  /**
   * Holds only committed strokes; a stroke still in progress exists only in the path until the
   * finger lifts.
   */
  public Bitmap getBitmap() {
    return this.bitmap;
  }

  protected void onDraw(Canvas paramCanvas)
  {
    paramCanvas.drawColor(this.clr_bg);

    if (this.bitmap != null) {
      paramCanvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
    }

    paramCanvas.drawPath(this.path, this.paint);
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    float x = paramMotionEvent.getX();
    float y = paramMotionEvent.getY();
    switch (paramMotionEvent.getAction()) {
    case MotionEvent.ACTION_DOWN:
      if (!this.isBlank) {
        initCanvas();
      }
      this.cur_x = x;
      this.cur_y = y;
      this.path.moveTo(this.cur_x, this.cur_y);
      this.isMoving = true;
      this.isClean = true;
      break;
    case MotionEvent.ACTION_MOVE:
      if (this.isMoving) {
        // Uses the previous point as the control point and the new point as the end.
        this.path.quadTo(this.cur_x, this.cur_y, x, y);

        if ((this.cur_x != x) && (this.cur_y != y)) {
          this.isClean = false;
        }
        this.cur_x = x;
        this.cur_y = y;
      }
      break;
    case MotionEvent.ACTION_UP:
      // bitCanvas exists here because touch down built it if needed.
      this.bitCanvas.drawPath(this.path, this.paint);
      this.path.reset();
      this.isMoving = false;
    }

    invalidate();
    // Returning true keeps all events of the gesture coming to this view.
    return true;
  }

  public void setBackgroundBitmap(Bitmap paramBitmap)
  {
    // A copy is made so the caller's bitmap is never drawn on. The strokes go onto that shown copy,
    // and the view is marked blank so the next touch down draws on the background instead of
    // rebuilding the guide canvas.
    this.bitmap = paramBitmap.copy(Bitmap.Config.ARGB_8888, true);
    this.bitCanvas = new Canvas(this.bitmap);
    this.isBlank = true;
  }

  public void setTextView(String paramString) {
    this.text = paramString;
  }
}
