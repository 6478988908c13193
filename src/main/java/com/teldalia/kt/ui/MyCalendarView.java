package com.teldalia.kt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The month calendar (res.MyCalendarView) with the old screens' calls: month paging that returns the
 * new month's title, a date listener, and a dot under each day marked completed ("yyyy-MM-dd").
 */
public class MyCalendarView extends com.teldalia.kt.res.MyCalendarView {

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    private final List<String> completedDays = new ArrayList<String>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyCalendarView(Context context) {
        this(context, null);
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xffff7243);
    }

    public void setOnItemClickListener(final OnDateSelectedListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(Date date) {
                listener.onDateSelected(date);
            }
        });
    }

    public String clickLeftMonth() {
        lastMonth();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        nextMonth();
        return getYearAndmonth();
    }

    public void lastMonth() {
        showLastMonth();
    }

    public void nextMonth() {
        showNextMonth();
    }

    /** Back to the current month. */
    public void refreshDate() {
        Calendar now = Calendar.getInstance();
        String current = String.format("%04d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        for (int i = 0; i < 1200 && !current.equals(getYearAndmonth()); i++) {
            if (current.compareTo(getYearAndmonth()) > 0) {
                showNextMonth();
            } else {
                showLastMonth();
            }
        }
        invalidate();
    }

    public void setCompletedDays(ArrayList<String> days) {
        completedDays.clear();
        if (days != null) {
            completedDays.addAll(days);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (completedDays.isEmpty()) {
            return;
        }
        // Same grid as the calendar: 7 columns, 6 rows, weeks starting on Sunday.
        String yearMonth = getYearAndmonth();
        Calendar first = Calendar.getInstance();
        first.set(Integer.parseInt(yearMonth.substring(0, 4)), Integer.parseInt(yearMonth.substring(5, 7)) - 1, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6f;
        for (String day : completedDays) {
            if (day == null || day.length() < 10 || !day.startsWith(yearMonth)) {
                continue;
            }
            int cell = offset + Integer.parseInt(day.substring(8, 10)) - 1;
            canvas.drawCircle((cell % 7 + 0.5f) * cellW, (cell / 7 + 0.85f) * cellH, cellH * 0.06f, dotPaint);
        }
    }
}
