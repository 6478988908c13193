/*
 * Draws a circular progress indicator: a thin ring, a percentage label centred inside it, and an
 * arc or filled wedge sweeping clockwise from the three o'clock position in proportion to
 * progress/max. The constructors read colours, sizes, max and style from XML attributes once. Only
 * setProgress schedules a redraw; the other setters change fields that show on the next draw.
 */
package com.teldalia.kt.res.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.teldalia.kt.loc.R;

public class RoundProgressBar extends View {

	/**
	 * Values of the style attribute: FILL draws a pie wedge and no label, STROKE draws an open arc
	 * plus the percentage text.
	 */
	public static final int FILL = 1;
	public static final int STROKE = 0;

	@SuppressWarnings("unused")
	private Context context;

	

	@SuppressWarnings("unused")
	private int style;
	private Paint paint;

	private int roundColor;

	private int roundProgressColor;

	private int textColor;

	private float textSize,textSize2;

	private float roundWidth;

	private int max ;

	private int progress;
	private boolean textIsDisplayable;

	public RoundProgressBar(Context context) {
		// A null attribute set makes every attribute fall back to the defaults given in the
		// three-argument constructor.
		this(context, null);
		this.context =context;
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context =context;
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context =context;
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// Defaults used when an attribute is absent: red ring, green text, 24 px text, 5 px ring
		// width, max 100, STROKE style.
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
		roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 24);
		textSize2 = textSize;
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);

		Log.i("log", "init roundWidth== " + roundWidth);

		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);




		Log.i("log", "style==" + style + " textIsDisplayable==" + textIsDisplayable);

		// The TypedArray may be recycled only after every value has been read from it.
		mTypedArray.recycle();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 200 px wide view with roundWidth 20 gives centreX 100 and radius 90, with the
		// ring stroked at 5 px.
		int centreX = getWidth() / 2;
		int radius = (int) (centreX - roundWidth / 2);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth / 4);
		Log.i("log", "roundWidth==" + roundWidth);
		paint.setAntiAlias(true);
		// the horizontal midpoint is used as the centre on both axes
		canvas.drawCircle(centreX, centreX, radius, paint);

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTypeface(Typeface.DEFAULT);
		// Float division avoids integer truncation before scaling; progress 30 of max 120 gives
		// 25.
		int percent = (int) (((float) progress / (float) max) * 100);
		if(percent > 999){
			textSize2 = textSize*2/3;
		}else{
			textSize2 = textSize*2/3;
		}

		paint.setTextSize(textSize2);
		// textHeight holds the width of the percent sign; the digits start at centreX minus half
		// the combined width and the sign starts where the digits end, so the pair is centred.
		float textWidth = paint.measureText(percent + "");
		float textHeight = paint.measureText("%");
		if (percent >= 0 && style == STROKE) {
			paint.setTextSize(textSize2);
			// The baseline offset uses the full textSize although the text is drawn at two-thirds
			// of it.
			canvas.drawText(percent + "", centreX-(textWidth+textHeight)/2, centreX
					- textSize / 4, paint);
			canvas.drawText("%", centreX+(textWidth-textHeight)/2, centreX
					- textSize / 4, paint);
		}
		// The progress arc is stroked 3 px wider than the ring and takes its colour from the
		// colour resource rather than roundProgressColor.
		paint.setStrokeWidth(roundWidth / 4 + 3);
		paint.setColor(context.getResources().getColor(R.color.v5_common_blue_color));
		RectF oval = new RectF(centreX - radius, centreX - radius, centreX
				+ radius, centreX + radius);
		
		
		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			if (progress != 0) {
				// dot marking the start of the arc
				Paint dotPaint = new Paint();
				dotPaint.setColor(context.getResources().getColor(R.color.v5_common_blue_color));
				dotPaint.setAntiAlias(true);
				dotPaint.setStyle(Paint.Style.FILL);
				// The dot sits at angle 0 on the ring, where drawArc starts, but uses
				// getHeight()/2 vertically, so it meets the arc start when the view is square.
				canvas.drawCircle(centreX+radius, getHeight()/2, roundWidth/4,dotPaint);
			}
			// Integer arithmetic: progress 30 of max 120 sweeps 90 degrees; max 0 sweeps nothing
			// instead of dividing by zero.
			canvas.drawArc(oval, 0, max == 0 ? 0 : 360*progress/max, false, this.paint);
		}
			break;
		case FILL:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				Paint dotPaint = new Paint();
				dotPaint.setAntiAlias(true);
				dotPaint.setColor(context.getResources().getColor(R.color.v5_common_blue_color));
				dotPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centreX+radius, getHeight()/2, roundWidth/4,dotPaint);
				// useCenter true closes the sweep to the centre, giving a wedge; at zero progress
				// neither dot nor wedge is drawn.
				canvas.drawArc(oval, 0, max == 0 ? 0 : 360*progress/max, true, this.paint);
			}
			break;
		}
	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * Negative values are rejected; zero is accepted and the arc then sweeps nothing.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public  synchronized int getProgress() {
		return progress;
	}

	/**
	 * postInvalidate lets this be called off the UI thread; the method shares this view's monitor
	 * with getProgress.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		this.progress = progress;
		this.postInvalidate();
	}


}
