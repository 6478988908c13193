/*
 * Draws a battery gauge: a fixed background, then a fill drawable picked by the current percentage
 * and cut to that share of the view width, then the percentage as white right-aligned text.
 * setBatteryPercent clamps the value to 0..100 and calls invalidate, so onDraw repaints with it.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.teldalia.kt.R;

public class BatteryView extends View {

	public static final int LOW_BATTERY_LIMIT = 20;
	private final int YELLOW_LIMIT = 75;
	private final int GREEN_LIMIT = 95;
	private final int FLAG_VALUE = 1 << 30;
	private int topPaddingDp = 1;
	private int rightMarginDp = 5;
	
	private int batteryPercent = 0;

	public BatteryView(Context context) {
		this(context, null);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();

		setBackgroundResource(R.drawable.battery_bg);
		
		Drawable d = null;
		// At 0 no range matches, so d stays null and only the background and text are drawn; 50,
		// for example, falls in 20..74 and picks yellow.
		if (batteryPercent > 0 && batteryPercent < LOW_BATTERY_LIMIT) {
			d = getResources().getDrawable(R.drawable.battery_bg_red);
		} else if (batteryPercent >= LOW_BATTERY_LIMIT && batteryPercent < YELLOW_LIMIT) {
			d = getResources().getDrawable(R.drawable.battery_bg_yellow);
		} else if (batteryPercent >= YELLOW_LIMIT && batteryPercent < GREEN_LIMIT) {
			d = getResources().getDrawable(R.drawable.battery_bg_green);
		} else if (batteryPercent >= GREEN_LIMIT && batteryPercent <= 100) {
			d = getResources().getDrawable(R.drawable.battery_bg_full);
		}
		
		if (d != null) {
			d.getIntrinsicWidth();
			if (batteryPercent >= GREEN_LIMIT && batteryPercent <= 100) {
				// From 95 up the fill width is fixed at 47/50 of the view; w=100 gives 94 px.
				d.setBounds(0, 0, w*47/50, h);
			} else {
				// Multiplying before dividing keeps integer precision: w=200 at 30% gives 60 px.
				d.setBounds(0, 0, w*batteryPercent/100, h);
			}
			
			d.draw(canvas);
		}

		drawPercentText(canvas, w, h, 0);
	}

	private void drawPercentText(Canvas canvas, int w, int h, int battery) {
		int topp = dpToPx(topPaddingDp);
		int rightm = dpToPx(rightMarginDp);
		// The rect has zero width; only its left and bottom edges are read below.
		Rect bounds = new Rect(w - rightm, topp + battery, w - rightm, h - topp);

		Paint mPaint = new Paint();
		mPaint.setTextSize(dpToPx(15));

		mPaint.setTextAlign(Paint.Align.RIGHT);
		String txt = batteryPercent + "%";

		mPaint.setColor(Color.WHITE);
		// The text's right edge sits at four fifths of (width minus right margin), with the
		// baseline at height minus top padding.
		canvas.drawText(txt, bounds.left*4/5, bounds.bottom, mPaint);
	}

	public void setBatteryPercent(int percent) {
		// Values above 100 become 100 and negative values become 0.
		this.batteryPercent = Math.max(percent, 0);
		this.batteryPercent = Math.min(this.batteryPercent, 100);
		invalidate();
	}

	private int dpToPx(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives 23.
		return (int) (dpValue * scale + 0.5f);
	}
}
