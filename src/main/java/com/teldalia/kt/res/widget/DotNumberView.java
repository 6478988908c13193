/*
 * Draws a row of indicator dots, one per page, with the current one selected. setDotImage rebuilds
 * the row when the page count changes and otherwise only moves the selection. The margin and image
 * from the two setters are read only when dots are created, so they take effect at the next
 * rebuild.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldalia.kt.loc.R;

public class DotNumberView extends LinearLayout {

	private LinearLayout mDotsLayout;

	private int mDefaultImageResource = R.drawable.indicator_dot;
	private int mImageResource = mDefaultImageResource;
	/**
	 * Left and right margin of each dot, in pixels.
	 */
	private int mMargin = 8;

	private Context mCtx;

	private int dotSum;
	public DotNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDotsLayout = new LinearLayout(context);
		// This inner layout is never added to the view. Because dotSum starts at 0, a first call
		// with totalSum 0 builds nothing.
		mCtx = mDotsLayout.getContext();
	}

	public DotNumberView(Context context) {
		super(context);
		mDotsLayout = new LinearLayout(context);
		mCtx = mDotsLayout.getContext();
	}

	private void addNavigationItem(boolean isFirst) {
		ImageView img = new ImageView(mCtx);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		imgParams.setMargins(mMargin, 0, mMargin, 0);
		img.setLayoutParams(imgParams);
		// If mImageResource cannot be loaded, the default dot image is used instead.
		try {
			img.setImageDrawable(mCtx.getResources().getDrawable(mImageResource));
		} catch (Exception e) {
			img.setImageResource(mDefaultImageResource);
		}
		if (isFirst) {
			img.setSelected(true);
		}
		mDotsLayout.addView(img);
	}

	private void setDotSelected(int position){
		if(mDotsLayout != null && mDotsLayout.getChildAt(position) != null){
			mDotsLayout.getChildAt(position).setSelected(true);
		}
	}

	private void setDotUnSelect(int position){
		if(mDotsLayout != null && mDotsLayout.getChildAt(position) != null){
			mDotsLayout.getChildAt(position).setSelected(false);
		}
	}

	public void setDotImage(int currentIndex, int totalSum){
		// A rebuild replaces every child and selects currentIndex: for (1, 3), three dots are
		// built with the middle one selected, and a later call with (2, 3) only moves the
		// selection to the last dot. An index outside 0 to totalSum - 1 leaves no dot selected.
		if(dotSum != totalSum || mDotsLayout == null){
			removeAllViews();
			mDotsLayout = new LinearLayout(mCtx);
			mDotsLayout.setOrientation(HORIZONTAL);
			LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dotsParams.gravity = Gravity.CENTER;
			mDotsLayout.setLayoutParams(dotsParams);
			for (int i = 0; i < totalSum; i++) {
				if (i == currentIndex) {
					addNavigationItem(true);
				} else {
					addNavigationItem(false);
				}
			}

			dotSum = totalSum;

			addView(mDotsLayout);
		}else{
			for(int i = 0; i < totalSum; i++){
				if(i == currentIndex){
					setDotSelected(i);
				}else{
					setDotUnSelect(i);
				}
			}

		}
	}


	public void setMargin(int margin) {
		mMargin = margin;
	}

	public void setSelectedImageDrawable(int resID) {
		mImageResource = resID;
	}
}
