/*
 * Draws a seven-point line chart with a gradient-filled area beneath it, day labels along the
 * bottom, and tap-to-select points. inputData or updateDate slides new values into a fixed
 * seven-slot window, replaces the labels, normalises each value to a fraction of the window's
 * maximum in perFloat and requests a redraw. onDraw fixes the plot origin, then drawBg draws the
 * optional reference line and labels and drawData draws the dots, area and line, rebuilding the
 * hit rectangles that onTouch searches. Taps find nothing before the first draw, and a highlighted
 * label lasts for one draw only.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teldalia.kt.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

public class ShadowChart extends View implements View.OnTouchListener {


	private SelectItem mSelectItem ;
	private int mBgColorInt = Color.parseColor("#999999");
	private int mBgColorInt1 = Color.parseColor("#FFFFFF");
	private int mTextColorInt = Color.parseColor("#999999");
	private int mDataColorInt = Color.parseColor("#13BFAA");
	private int mShadeToInt = Color.parseColor("#0000EDD0");
	private int mAxisWid = 2;
	private int mMarkLineLength = 1;
	private float mDataMax = 20f;
	private float mDataMin = 0;
	private float mMark1 = 1f;
	private float mTextSizePx = 40;
	private float mMarkTextCoorGapPx = 15;
	private int mTextRectHeight = 48;
	private int mMarginLeft;
	private int mDateHeight;
	private int mCircleR;
	/**
	 * Fixed window size; initChart allocates mDataInDraw and perFloat with this length.
	 */
	private int mMaxDataCount = 7;
	private int mStandardWidth;
	private float mDataInDraw[] = new float[1];
	private float perFloat[]= new float[1];
	private List<String> mDays = new ArrayList<String>();
	private List<RectF> mRects = new ArrayList<>();
	/**
	 * Index of the label drawn highlighted on the next draw, or -1 for none; drawBg resets it
	 * after drawing it.
	 */
	private int selectbottom= -1;
	/**
	 * Index of the enlarged dot; starts at the last slot and persists across data updates.
	 */
	private int select= 6;

	private float mCoorOriginX;
	private float mCoorOriginY;
	private int mViewWidth;
	private int mViewHeight;
	private Paint mBgPaint;
	private Paint mDataPaint;
	private Paint mDataPaint1;
	private Paint mTextPaint;
	private Paint mTextPaint1;
	private Rect mTextTmpRect;
	private Paint shadowPaint;
	private Path mLinePath;
	private Path mShadowPath;

	public ShadowChart(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowChart(Context context, @Nullable AttributeSet attrs,
					   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initChart(context, attrs, defStyleAttr);
	}

	/**
	 * Largest value in the window, set by getPerByMaxData; zero flattens every point onto the
	 * baseline and hides the reference line.
	 */
	private float maxSteps=0;

	private void initChart(Context context, AttributeSet attrs, int defStyleAttr) {
		setOnTouchListener(this);
		// dp sizes are converted to pixels once here; the label rectangle is 8 px taller than the
		// text size.
		mDateHeight = DisplayUtil.dip2px(context, 24);
		mCircleR = DisplayUtil.dip2px(context, 1);
		mStandardWidth = DisplayUtil.dip2px(context, 24);
		mTextSizePx = DisplayUtil.dip2px(context, 13);
		mTextRectHeight =(int) (mTextSizePx+8);
		mMarginLeft = DisplayUtil.dip2px(context, 14);

		mDataInDraw = new float[mMaxDataCount];
		perFloat = new float[mMaxDataCount];
		mBgPaint = new Paint();
		mBgPaint.setStyle(Paint.Style.FILL);
		mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDataPaint.setStyle(Paint.Style.STROKE);
		mDataPaint.setStrokeWidth(4);
		mDataPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDataPaint1.setStyle(Paint.Style.FILL);
		mDataPaint1.setStrokeWidth(4);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint1.setTextAlign(Paint.Align.LEFT);
		mTextPaint1.setColor(mBgColorInt1);
		mTextPaint1.setTextSize(mTextSizePx);
		mTextPaint1.setStyle(Paint.Style.FILL);
		mTextPaint1.setStrokeWidth(4);
		shadowPaint = new Paint();
		mLinePath = new Path();
		mShadowPath = new Path();
		mTextTmpRect = new Rect(0, 1, 2, 3);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewHeight = h - getPaddingTop() - getPaddingBottom();
		mViewWidth = w - getPaddingStart() - getPaddingEnd();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mCoorOriginX = 15;
		// The bottom mDateHeight pixels are left for day labels; plot y runs from 0 at the top to
		// this origin.
		mCoorOriginY = mViewHeight - mDateHeight;
		drawBg(canvas);
		drawData(canvas);
	}

	private void drawBg(Canvas canvas) {
		setLayerType(View.LAYER_TYPE_SOFTWARE, mBgPaint);
		mBgPaint.setColor(mBgColorInt);
		mBgPaint.setStrokeWidth(mAxisWid);
		mBgPaint.setPathEffect(null);
		float textCenterY = mCoorOriginY / 2;

		mTextPaint.setColor(mTextColorInt);
		mTextPaint.setTextSize(mTextSizePx);
		float textHorCoor = mViewWidth -mStandardWidth;
		mTextTmpRect.set(mViewWidth-mStandardWidth, (int)(textCenterY-mTextRectHeight/2), mViewWidth, (int)(textCenterY+mTextRectHeight/2));
		// reference line for 10000 steps, only when the maximum exceeds it
		if(maxSteps!=0f && maxSteps>10000){
			// Same scale as calDataYCoor: maxSteps 20000 with origin 400 puts the line at y 200.
			// The label shows mMark1, not a value derived from the line.
			float mark1Y = (1-10000/maxSteps)*mCoorOriginY;
			mTextTmpRect.set(mViewWidth-mStandardWidth, (int)(mark1Y-mTextRectHeight/2), mViewWidth, (int)(mark1Y+mTextRectHeight/2));
		canvas.drawLine( mCoorOriginX, mark1Y, mViewWidth -mStandardWidth,
					mark1Y, mBgPaint);
		canvas.drawText(String.format(Locale.CHINA, "%.0fw", mMark1),
			textHorCoor, calTextBaselineY(mTextTmpRect), mTextPaint);
		}

		// Integer spacing between labels. The divisor is kept at least 1, so a single day sits at
		// the origin. With none, the loop is skipped.
		int count = (mViewWidth-mStandardWidth) / Math.max(1, mDays.size() - 1);
		for (int i = 0; i < mDays.size(); i++) {
			// Labels line up with data points only when there are seven of them, since points are
			// spaced over six gaps.
			float mark2X = mCoorOriginX + count * i;
			String day = mDays.get(i);
			int textWidth = getTextWidth(mTextPaint1, day);
			// The first label starts at its x so it is not cut at the left edge; the rest are
			// centred on theirs.
			if(i == 0){
				if(selectbottom == i){
					canvas.drawText(day, mark2X, mViewHeight-2, mTextPaint1);
					selectbottom =-1;
				}else{
					canvas.drawText(day, mark2X, mViewHeight-2, mTextPaint);
				}
			}else{
				if(selectbottom == i){
					canvas.drawText(day, mark2X-(textWidth/2), mViewHeight-2, mTextPaint1);
					selectbottom =-1;
				}else{
					canvas.drawText(day, mark2X-(textWidth/2), mViewHeight-2, mTextPaint);
				}
			}

		}
	}

	/**
	 * Sums each character's width rounded up, e.g. 7.2 and 7.2 give 16; null or empty text gives
	 * 0.
	 */
	public int getTextWidth(Paint paint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	private void drawData(Canvas canvas) {
		mDataPaint.setColor(mDataColorInt);
		mDataPaint1.setColor(mDataColorInt);
		mLinePath.reset();
		mShadowPath.reset();
		// Seven slots give six gaps across the plot width minus the right-hand label column.
		float eachWidth  = (mViewWidth -mStandardWidth)/(mDataInDraw.length*1f-1f);
		float curYPosition;
		float curData = mDataInDraw[0];
		for (int i = 0, len = mDataInDraw.length; i < len; i++) {
			if(mDataInDraw[i] > curData){
				curData = mDataInDraw[i];
			}
			float curXPosition  = mCoorOriginX + i*eachWidth;
			// Clamped to stay inside the plot: y under 13 becomes 14, and y past mCoorOriginY -
			// mCircleR becomes mCoorOriginY - mCircleR + 1. With origin 400 a fraction of 1 maps
			// to 0, then 14. With maxSteps 0 every point sits just above the baseline.
			curYPosition  = calDataYCoor(perFloat[i]);
			if(curYPosition < 13)curYPosition = 14;
			if(curYPosition > mCoorOriginY-mCircleR)curYPosition = mCoorOriginY-mCircleR+1;
			if(maxSteps == 0){
				curYPosition = mCoorOriginY-mCircleR-1;
			}
			if (0 == i) {
				mLinePath.moveTo(curXPosition,curYPosition);
				mShadowPath.moveTo(curXPosition, curYPosition);
			} else {
				mLinePath.lineTo(curXPosition,curYPosition);
				mShadowPath.lineTo(curXPosition,curYPosition);
				// At the last point the area path drops to the baseline, runs back to the origin
				// and closes, enclosing the region under the line.
				if(i == len-1){
					mShadowPath.lineTo(curXPosition, mCoorOriginY);
					mShadowPath.lineTo(mCoorOriginX, mCoorOriginY);
					mShadowPath.close();
				}
			}
		}
		// Rebuilt on every draw so hit areas follow size and data changes.
		mRects.clear();
		for (int i = 0, len = mDataInDraw.length; i < len; i++) {
			float curXPosition  = mCoorOriginX + i*eachWidth;
			// Same clamped positions as the path loop, recomputed to place the dots.
			curYPosition  = calDataYCoor(perFloat[i]);
			if(curYPosition < 13)curYPosition = 14;
			if(curYPosition > mCoorOriginY-mCircleR)curYPosition = mCoorOriginY-mCircleR+1;
			if(maxSteps == 0){
				curYPosition = mCoorOriginY-mCircleR-1;
			}
			if(select == i){
				canvas.drawCircle(curXPosition, curYPosition, 13,mDataPaint1);
			}else{
				canvas.drawCircle(curXPosition, curYPosition, 6,mDataPaint1);
			}
			RectF rectF = new RectF();
			// Each hit area spans half a step either side of its point and the view's full height;
			// a shared edge goes to the lower index in onTouch.
			rectF.set(curXPosition-eachWidth/2,0,curXPosition+eachWidth/2,getHeight());
			mRects.add(rectF);
		}

		shadowPaint.setColor(mDataColorInt);
		// Vertical gradient from just below the top to the baseline, fading from the data colour
		// to mShadeToInt.
		shadowPaint.setShader(new LinearGradient(0, mDataPaint.getStrokeWidth()+0,
				0, mCoorOriginY,
				shadowPaint.getColor(), mShadeToInt, Shader.TileMode.CLAMP));


		// The area is painted before the line so the line stays visible; both are drawn over the
		// dots.
		canvas.drawPath(mShadowPath, shadowPaint);
		canvas.drawPath(mLinePath, mDataPaint);

	}

	/**
	 * Example: window values 0, 5000 and 10000 give maxSteps 10000 and fractions 0, 0.5 and 1; an
	 * all-zero window leaves every fraction at 0. perFloat is replaced with a new array on each
	 * call.
	 */
	private void getPerByMaxData(){
		maxSteps = 0;
		maxSteps = mDataInDraw[0];
		perFloat = new float[mMaxDataCount];
		for(int i = 0;i<mDataInDraw.length;i++){
			if(maxSteps < mDataInDraw[i]){
				maxSteps = mDataInDraw[i];
			}
		}

		if(maxSteps == 0){
			for(int i = 0;i<perFloat.length;i++){
				perFloat[i] = 0;
			}
		}else{
			for(int i = 0;i<mDataInDraw.length;i++){
				if(mDataInDraw[i] == 0){
					perFloat[i] = 0;
				}else{
					perFloat[i] =  mDataInDraw[i]/maxSteps;
				}
			}
		}
		Log.e("getPerByMaxData", "getPerByMaxData: " + Arrays.toString(perFloat));
	}
	// value is a fraction of the maximum
	private float calDataYCoor(float value) {
		// A fraction of 0 maps to the baseline and 1 to the top edge at y 0.
		return mCoorOriginY * (1 - value);
	}
	private float calDataYCoor(float value, float ruler) {
		// Places the point value times ruler pixels above the baseline.
		return mCoorOriginY - value * ruler;
	}
	private int calTextBaselineY(Rect rect) {
		Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
		float top = fontMetrics.top;
		float bottom = fontMetrics.bottom;
		// Centres the font's top-to-bottom extent on the rect: with centre 100, top -40 and bottom
		// 10, the baseline is 115.
		return (int) (rect.centerY() - top / 2 - bottom / 2);
	}
	public void inputData(float[] data,List<String> dates,SelectItem item,int selectbottom) {
		// Calls with null or empty data, or an empty date list, are ignored.
		if (null != data && 0 != data.length && !dates.isEmpty()) {
			if (data.length < mDataInDraw.length) {
				// Shorter input shifts the old values left and appends the new ones: window a to g
				// plus x, y becomes c, d, e, f, g, x, y. Input of seven or more keeps only its
				// last seven values.
				System.arraycopy(mDataInDraw, data.length, mDataInDraw, 0, mDataInDraw.length  - data.length);
				System.arraycopy(data, 0, mDataInDraw, mDataInDraw.length - data.length, data.length);
			}else {
				System.arraycopy(data, data.length-mDataInDraw.length, mDataInDraw, 0, mDataInDraw.length);
			}
			if (null != mDays)
				mDays.clear();
			mDays.addAll(dates);
			// The listener and the label highlight are replaced here; updateDate keeps both.
			this.mSelectItem = item;
			this.selectbottom = selectbottom;
			getPerByMaxData();
			invalidate();
		}
	}

	/**
	 * Same windowing as inputData, leaving the listener, selected dot and label highlight
	 * unchanged.
	 */
	public void updateDate(float[] data,List<String> dates) {
		if (null != data && 0 != data.length && !dates.isEmpty()) {
			if (data.length < mDataInDraw.length) {
				System.arraycopy(mDataInDraw, data.length, mDataInDraw, 0, mDataInDraw.length  - data.length);
				System.arraycopy(data, 0, mDataInDraw, mDataInDraw.length - data.length, data.length);
			}else {
				System.arraycopy(data, data.length-mDataInDraw.length, mDataInDraw, 0, mDataInDraw.length);
			}
			if (null != mDays)
				mDays.clear();
			mDays.addAll(dates);
			getPerByMaxData();
			invalidate();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the release is acted on; returning true for every event keeps the gesture on this
		// view so ACTION_UP arrives.
		if(event.getAction() == MotionEvent.ACTION_UP){
			float x = event.getX();
			float y = event.getY();
			for (int i = 0;i<mRects.size();i++){
				if(mRects.get(i).contains(x,y)){
					// Without a listener a tap changes nothing, though the search still stops at
					// the first hit.
					if(mSelectItem!=null){
						select = i;
						selectbottom = i;
						mSelectItem.onSelectItem(i);
						this.invalidate();
					}
					break;
				}
			}

			return true;
		}
		return true;
	}

	public  interface SelectItem{
		public void onSelectItem(int i);
	}

	/**
	 * Returns the live window array; changes to it appear on the next draw without refreshing
	 * perFloat.
	 */
	public float[] getDataInDraw() {
		return mDataInDraw;
	}
	public float getDataMax() {
		return mDataMax;
	}
	public void setDataMax(float mDataMax) {
		this.mDataMax = mDataMax;
		invalidate();
	}
	public void setDataMin(float mDataMin) {
		this.mDataMin = mDataMin;
		invalidate();
	}
	/**
	 * No redraw is requested; the label changes on the next draw.
	 */
	public void setMark1(float mark1) {
		this.mMark1 = mark1;
	}
	/**
	 * The next onSizeChanged overwrites this value.
	 */
	public void setViewHeight(int mViewHeight) {
		this.mViewHeight = mViewHeight;
	}
	public void setViewWidth(int mViewWidth) {
		this.mViewWidth = mViewWidth;
	}



}
