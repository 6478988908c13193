/*
 * Draws a two-thumb range selector over a track and maps each thumb's pixel position to a value in
 * 0..1000, which is also reported as a time of day. The stored points mLowPoint and mHighPoint
 * drive layout: onMeasure and the setProgress methods turn them into thumb centers mLowX and
 * mHighX. Touch handling moves the centers and writes the points back, and onDraw converts the
 * centers back to values and notifies the listener. Programmatic sets raise isListen, which
 * silences those draw-time callbacks until the next touch down.
 */
package com.teldalia.sm.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teldalia.sm.R;

import java.math.BigDecimal;

/**
 * Seek bar with a low and a high thumb that selects a range in 0..1000.
 */
public class SeekBarPressure extends View {
    private static final String TAG = "SeekBarPressure";

    /**
     * Hit-test results from getClickArea, kept in mState from ACTION_DOWN so later ACTION_MOVE
     * events keep dragging the same thumb.
     */
    private static final int CLICK_INVAILD = 0;
    private static final int CLICK_ON_LOW = 1;
    private static final int CLICK_ON_HIGH = 2;
    private static final int CLICK_IN_LOW_AREA = 3;
    private static final int CLICK_IN_HIGH_AREA = 4;
    private static final int CLICK_OUT_AREA = 5;

    private Drawable mTrackBackgroundDrawable;
    private Drawable mTrackRangeDrawable;
    private Drawable mThumbPressedLowDrawable;
    private Drawable mThumbPressedHighDrawable;
    /**
     * Values recomputed in onDraw from the thumb centers and rounded to two decimals.
     */
    private double mLowValue, mHighValue;
    /**
     * Thumb center positions in pixels; touch handling clamps them between mPadding / 2 and
     * mPadding / 2 + mProgressDistance.
     */
    private double mLowX = 0, mHighX = 0;
    /**
     * mPadding is the thumb's intrinsic width, and half of it is reserved at each end so a thumb
     * centered at an end stays inside the view. mWidth starts as the track's intrinsic width and
     * is replaced by the measured width.
     */
    private int mPadding, mWidth;
    /**
     * Usable travel in pixels, mWidth - mPadding; it is 0 until onMeasure runs.
     */
    private int mProgressDistance = 0;
    private int mHeight;
    private int mThumbHeight;
    /**
     * Top of the thumbs; the 30 pixels above them hold the time labels, which are drawn at
     * baseline 30.
     */
    private int mTopY = 30;
    private int mState = 0;
    /**
     * Selected range in 0..1000 units, defaulting to the full range; unlike the pixel positions,
     * these survive re-measuring.
     */
    private double mLowPoint = 0;
    private double mHighPoint = 1000;
    private OnSeekBarPressureChangeListener mListener;
    private boolean isListen = false;

    private String timeLow = "";
    private String timeHigh = "";

    /**
     * The empty state set is for an idle thumb; the pressed plus window-focused set is applied
     * while a thumb is grabbed.
     */
    private static final int[] STATE_NORMAL = { };
    private static final int[] STATE_PRESSED = { android.R.attr.state_pressed, android.R.attr.state_window_focused };

    public SeekBarPressure(Context context) {
        this(context, null);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();

        mTrackBackgroundDrawable = res.getDrawable(R.drawable.icon_fallin_seekbar);
        mTrackRangeDrawable = res.getDrawable(R.drawable.round_bg_blue);

        mThumbPressedLowDrawable = res.getDrawable(R.drawable.icon_fallin_seekbar_thumb);
        mThumbPressedHighDrawable = res.getDrawable(R.drawable.icon_fallin_seekbar_thumb);

        mThumbPressedLowDrawable.setState(STATE_NORMAL);
        mThumbPressedHighDrawable.setState(STATE_NORMAL);

        // These intrinsic sizes apply until measurement; mHeight keeps the track's drawn
        // thickness.
        mWidth = mTrackBackgroundDrawable.getIntrinsicWidth();
        mHeight = mTrackBackgroundDrawable.getIntrinsicHeight();
        mPadding = mThumbPressedLowDrawable.getIntrinsicWidth();
        mThumbHeight = mThumbPressedLowDrawable.getIntrinsicHeight();
    }

    /**
     * Takes the measured width and places both thumbs for the current low and high points.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the thumb below the label strip plus 2 pixels; the height spec is ignored.
        int defaultHeight = mThumbHeight + mTopY + 2;

        mWidth = getMeasureSize(widthMeasureSpec);
        mHighX = mWidth - (mPadding / 2);
        mLowX = mPadding / 2;

        // Example with a measured width of 1000 and a 40-pixel thumb: travel is 960, so a low
        // point of 250 gives a center of 240 + 20 = 260. mPadding / 2 is integer division, so a
        // 41-pixel thumb reserves 20.
        mProgressDistance = mWidth - mPadding;
        mLowX = formatDouble(mLowPoint / 1000.0 * mProgressDistance) + (mPadding / 2);
        mHighX = formatDouble(mHighPoint / 1000.0 * mProgressDistance) + (mPadding / 2);

        setMeasuredDimension(mWidth, defaultHeight);
    }

    /**
     * Returns the spec size in every mode.
     */
    private int getMeasureSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                return result;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
            default:
                return result;
        }
    }

    private int getMeasureSizeOrDefault(int measureSpec) {
        final int size;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                size = 1000;
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                size = 1000;
                break;
        }

        return size;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(35);
        // Centers the track vertically on the thumbs: with mTopY 30, a 60-pixel thumb and a
        // 10-pixel track, the track spans 55 to 65.
        int top = mTopY + (mThumbHeight / 2) - (mHeight / 2);
        int bottom = top + mHeight;
        mTrackBackgroundDrawable.setBounds(mPadding / 2, top, mWidth - mPadding / 2, bottom);
        mTrackBackgroundDrawable.draw(canvas);

        // Draw pressed area
        mTrackRangeDrawable.setBounds((int) mLowX, top, (int) mHighX, bottom);
        mTrackRangeDrawable.draw(canvas);

        // Draw thumb
        mThumbPressedLowDrawable.setBounds((int) (mLowX - mPadding / 2), mTopY, (int) (mLowX + mPadding / 2), mTopY + mThumbHeight);
        mThumbPressedLowDrawable.draw(canvas);

        mThumbPressedHighDrawable.setBounds((int) (mHighX - mPadding / 2), mTopY, (int) (mHighX + mPadding / 2), mTopY + mThumbHeight);
        mThumbPressedHighDrawable.draw(canvas);

        // Converts centers back to 0..1000: a center of 260 with travel 960 and padding 40 gives
        // (260 - 20) * 1000 / 960 = 250.
        mLowValue = formatDouble(((mLowX - mPadding / 2) * 1000.0) / mProgressDistance);
        mHighValue = formatDouble(((mHighX - mPadding / 2) * 1000.0) / mProgressDistance);

        // The low label is drawn 7 pixels right of its thumb center and the high label 7 pixels
        // left of its own, both on the fixed baseline 30.
        canvas.drawText(timeLow, (int) mLowX + 7, 30, paint);
        canvas.drawText(timeHigh, (int) mHighX - 7, 30, paint);

        // Fires on every draw, including redraws after setLowTime or setHighTime, unless a
        // setProgress call raised isListen; the time strings come from formatTime, not from
        // timeLow or timeHigh.
        if (mListener != null && !isListen) {
            mListener.onProgressChanged(SeekBarPressure.this, mLowValue, mHighValue);
            mListener.onTimeChanged(SeekBarPressure.this, formatTime(mLowValue), formatTime(mHighValue));
        }
    }

    // Received touch event
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event beside a thumb jumps that thumb to the touch x, clamped at the ends, and
        // getClickArea's midpoint split decides which thumb moves.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mListener != null) {
                mListener.onStartTrackingTouch();
                isListen = false;
            }
            mState = getClickArea(event);
            if (mState == CLICK_ON_LOW) {
                mThumbPressedLowDrawable.setState(STATE_PRESSED);
            } else if (mState == CLICK_ON_HIGH) {
                mThumbPressedHighDrawable.setState(STATE_PRESSED);
            } else if (mState == CLICK_IN_LOW_AREA) {
                mThumbPressedLowDrawable.setState(STATE_PRESSED);
                if (event.getX() < 0) {
                    mLowX = mPadding / 2;
                } else if (event.getX() <= mPadding / 2) {
                    mLowX = mPadding / 2;
                } else if (event.getX() > mWidth - (mPadding / 2)) {
                    mLowX = (mPadding / 2) + mProgressDistance;
                } else {
                    mLowX = formatDouble(event.getX());
                }
            } else if (mState == CLICK_IN_HIGH_AREA) {
                mThumbPressedHighDrawable.setState(STATE_PRESSED);
                // Only the upper end is clamped here, because the high area starts at the thumbs'
                // midpoint.
                if (event.getX() >= mWidth - (mPadding / 2)) {
                    mHighX = (mPadding / 2) + mProgressDistance;
                } else {
                    mHighX = formatDouble(event.getX());
                }
            }
            // Writes the new positions back as points so a later re-measure keeps them.
            mLowPoint = (mLowX - mPadding / 2) * 1000.0 / mProgressDistance;
            mHighPoint = (mHighX - mPadding / 2) * 1000.0 / mProgressDistance;
            redraw();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mState == CLICK_ON_LOW) {// Down to the low button
                if (event.getX() < 0) {
                    mLowX = mPadding / 2;
                } else if (event.getX() <= mPadding / 2) {
                    mLowX = mPadding / 2;
                } else if (event.getX() >= mWidth - (mPadding / 2)) {
                    // Dragging the low thumb to the right end pushes the high thumb there too,
                    // keeping low at or below high.
                    mLowX = (mPadding / 2) + mProgressDistance;
                    mHighX = mLowX;
                } else {
                    mLowX = formatDouble(event.getX());
                    // If the low thumb passes the high one, the high thumb follows: dragging low
                    // to x = 500 with high at 480 moves high to 500.
                    if (mHighX - mLowX <= 0d) {
                        mHighX = mLowX > mPadding / 2 + mProgressDistance ? mPadding / 2 + mProgressDistance : mLowX;
                    }
                }
            } else if (mState == CLICK_ON_HIGH) {// Down to the high button
                // Dragging the high thumb past the left end collapses both thumbs to the start.
                if (event.getX() < (mPadding / 2)) {
                    mHighX = (mPadding / 2);
                    mLowX = mHighX;
                } else if (event.getX() > mWidth - mPadding / 2) {
                    mHighX = (mPadding / 2) + mProgressDistance;
                } else {
                    mHighX = formatDouble(event.getX());
                    // Mirror of the low case: moving high below low pulls low down to the same x.
                    if (mHighX - mLowX <= 0d) {
                        mLowX = mHighX < (mPadding / 2) ? (mPadding / 2) : mHighX;
                    }
                }
            }
            mLowPoint = (mLowX - mPadding / 2) * 1000.0 / mProgressDistance;
            mHighPoint = (mHighX - mPadding / 2) * 1000.0 / mProgressDistance;
            redraw();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mThumbPressedLowDrawable.setState(STATE_NORMAL);
            mThumbPressedHighDrawable.setState(STATE_NORMAL);
            if (mListener != null) {
                mListener.onStopTrackingTouch();
            }
        }

        // Consuming every event, including down, keeps the move and up events of the gesture
        // coming to this view.
        return true;
    }

    /**
     * Tests zones in order, so where the thumbs overlap the low thumb wins. Example with low at
     * 260, high at 740 and a 40-pixel thumb: 240..280 and 720..760 hit the thumbs, and a tap at
     * 400 falls in the low area and one at 600 in the high area, split at the midpoint 500. A
     * touch in the thumb row but in no zone gives CLICK_INVAILD; one outside the row or width
     * gives CLICK_OUT_AREA. Neither result moves a thumb.
     */
    public int getClickArea(MotionEvent event) {
        int top = mTopY;
        int bottom = top + mThumbHeight;
        int area;

        if (event.getY() >= top && event.getY() <= bottom  // if in low thumb
                && event.getX() >= mLowX - mPadding / 2 && event.getX() <= mLowX + mPadding / 2) {
            area = CLICK_ON_LOW;
        } else if (event.getY() >= top && event.getY() <= bottom  // if in high thumb
                && event.getX() >= mHighX - mPadding / 2 && event.getX() <= mHighX + mPadding / 2) {
            area = CLICK_ON_HIGH;
        } else if (event.getY() >= top && event.getY() <= bottom  // if between low area
                && ((event.getX() >= 0 && event.getX() < mLowX - mPadding / 2)
                || (event.getX() > mLowX + mPadding / 2 && event.getX() <= (mHighX + mLowX) / 2))) {
            area = CLICK_IN_LOW_AREA;
        } else if (event.getY() >= top && event.getY() <= bottom  // if between high area
                && ((event.getX() > (mHighX + mLowX) / 2 && event.getX() < mHighX - mPadding / 2)
                || ((event.getX() > mHighX + mPadding / 2) && (event.getX() <= mWidth)))) {
            area = CLICK_IN_HIGH_AREA;
        } else if (event.getX() >= 0 && event.getX() <= mWidth && event.getY() >= top && event.getY() <= bottom) {
            area = CLICK_INVAILD;
        } else {
            area = CLICK_OUT_AREA;
        }

        return area;
    }

    private void redraw() {
        invalidate();
    }

    /**
     * Set the current progress to the specified value.
     */
    public void setProgressLow(double left) {
        // Takes a value in 0..1000. Before the first measure the travel is 0, so the thumb sits at
        // mPadding / 2 until onMeasure recomputes it from mLowPoint. Setting isListen keeps this
        // change from being reported through the listener.
        mLowPoint = left;
        mLowX = formatDouble(mLowPoint / 1000.0 * mProgressDistance) + (mPadding / 2);
        isListen = true;
        redraw();
    }

    public void setProgressHigh(double right) {
        mHighPoint = right;
        mHighX = formatDouble(mHighPoint / 1000.0 * mProgressDistance) + (mPadding / 2);
        isListen = true;
        redraw();
    }

    /**
     * Register a callback to be invoked when the progress level changes.
     *
     * @param listener the callback to call
     */
    public void setOnSeekBarPressureChangeListener(OnSeekBarPressureChangeListener listener) {
        mListener = listener;
    }

    /**
     * 格式化小数
     */
    public static double formatDouble(double num) {
        // Rounds half up to two decimals using the double's exact binary value; for example, 0.125
        // becomes 0.13.
        BigDecimal bd = new BigDecimal(num);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Converts a progress in 0..1000 to a time of day as "HH:mm".
     */
    private String formatTime(double progress) {
        String hour = "";
        String minute = "";
        if (progress == 0) {
            hour = "00";
            minute = "00";
        } else {
            // Maps 0..1000 onto 24 hours and truncates minutes: 30 gives 0.72 h, so "00:43", and
            // 250 gives "06:00". 1000 gives 24 h, which the check below shows as "23:59".
            double hours = 24 * progress / 1000.0;
            if (hours < 1) {
                hour = "00";
                minute = String.valueOf((int) (hours * 60));
            } else {
                hour = String.valueOf((int) Math.floor(hours));
                minute = String.valueOf((int) ((hours - (Integer.parseInt(hour))) * 60));
            }
        }

        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (minute.length() == 1) {
            minute = "0" + minute;
        }

        if (hour.equals("24")) {
            hour = "23";
            minute = "59";
        }
        return hour + ":" + minute;
    }

    /**
     * Convert the time to a scale
     */
    public double timeToProgress(int hour, int minute) {
        // Inverse of formatTime: 1440 minutes spread over 1000 units is 1.44 minutes per unit, so
        // 06:00 gives 360 / 1.44 = 250.
        return (hour * 60 + minute) / 1.44;
    }

    /**
     * The label is free-form text drawn by the low thumb on the next draw and is not tied to the
     * computed time values.
     */
    public void setLowTime(String time) {
        this.timeLow = time;
        redraw();
    }

    public void setHighTime(String time) {
        this.timeHigh = time;
        redraw();
    }

    /**
     * A callback that notifies clients of touches and of changes of the selected range.
     */
    public interface OnSeekBarPressureChangeListener {
        /**
         * Notification that the selected range has been drawn with new values.
         *
         * @param seekBarPressure The SeekBarPressure whose progress has changed
         * @param left The low value, in the range 0..1000.
         * @param right The high value, in the range 0..1000.
         */
        void onProgressChanged(SeekBarPressure seekBarPressure, double left, double right);

        /**
         * Receives formatTime's "HH:mm" strings for the same low and high values passed to
         * onProgressChanged.
         */
        void onTimeChanged(SeekBarPressure seekBarPressure, String left, String right);

        /**
         * Notification that the user has started a touch gesture.
         */
        void onStartTrackingTouch();

        /**
         * Notification that the user has finished a touch gesture.
         */
        void onStopTrackingTouch();
    }
}
