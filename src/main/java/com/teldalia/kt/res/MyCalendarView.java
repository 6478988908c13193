package com.teldalia.kt.res;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One month as a grid of days (weeks start on Sunday). Tapping a day reports its date; days
 * after today cannot be picked.
 */
public class MyCalendarView extends View {
    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    public interface OnItemClickListener {
        void OnItemClick(Date date);
    }

    private final Calendar month = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemClickListener listener;

    public MyCalendarView(Context context) {
        this(context, null);
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        month.set(Calendar.DAY_OF_MONTH, 1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        selectPaint.setColor(0xff37a9f8);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The month shown, as "yyyy-MM". */
    public String getYearAndmonth() {
        return String.format(Locale.US, "%04d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    public void showLastMonth() {
        month.add(Calendar.MONTH, -1);
        invalidate();
    }

    public void showNextMonth() {
        month.add(Calendar.MONTH, 1);
        invalidate();
    }

    /** Day of month in the cell, or 0 for an empty cell. */
    private int dayAt(int cell) {
        int first = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int day = cell - first + 1;
        return day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
    }

    private Calendar dateOf(int day) {
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * ROWS / COLUMNS;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        Calendar today = Calendar.getInstance();
        for (int cell = 0; cell < COLUMNS * ROWS; cell++) {
            int day = dayAt(cell);
            if (day == 0) {
                continue;
            }
            float cx = (cell % COLUMNS + 0.5f) * cellW;
            float cy = (cell / COLUMNS + 0.5f) * cellH;
            Calendar date = dateOf(day);
            boolean isSelected = sameDay(date, selected);
            if (isSelected) {
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, selectPaint);
            }
            textPaint.setColor(isSelected ? Color.WHITE : date.after(today) ? Color.LTGRAY : Color.DKGRAY);
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / (getWidth() / (float) COLUMNS));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS));
            int day = dayAt(row * COLUMNS + col);
            if (day != 0) {
                Calendar date = dateOf(day);
                if (!date.after(Calendar.getInstance())) {
                    selected.setTime(date.getTime());
                    invalidate();
                    if (listener != null) {
                        listener.OnItemClick(date.getTime());
                    }
                }
            }
        }
        return true;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
