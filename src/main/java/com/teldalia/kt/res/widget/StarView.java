/*
 * Shows a rating as a row of star images, each an ImageView with a filled or empty star drawable
 * as its background. setScore and setScore2 rebuild the children and set the cell size from the
 * filled star's intrinsic size, and onLayout places the cells side by side from the left.
 */
package com.teldalia.kt.res.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldalia.kt.loc.R;

/**
 * 星级评分
 */
public class StarView extends ViewGroup {
	/**
	 * Cell size set by the last setScore or setScore2 call; zero before either is called.
	 */
	int width, height;
	Drawable bgFill, bgNotFill;

	@SuppressLint("NewApi")
	public StarView(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Only children 0 to 6 get a position.
		for (int i = 0; i < 7; i++) {
			if (getChildAt(i) != null) {
				View v = getChildAt(i);
				v.layout(i * width, 0, width * (i + 1), height);
			}
		}
	}

	/**
	 * Always creates seven stars, the first score of them filled, e.g. 3 gives three filled and
	 * four empty; 0 or less gives none filled and 7 or more gives all filled. Cells are 1.5 times
	 * the drawable size, e.g. 20 px becomes 30.
	 */
	@SuppressLint("NewApi")
	public void setScore(int score) {
		int api = Build.VERSION.SDK_INT;
		this.removeAllViews();
		width = (int) (1.5 * getResources().getDrawable(R.drawable.start_of_scrore_fill).getIntrinsicWidth());
		height = (int) (1.5 * getResources().getDrawable(R.drawable.start_of_scrore_fill).getIntrinsicHeight());
		bgFill = getResources().getDrawable(R.drawable.start_of_scrore_fill);
		bgNotFill = getResources().getDrawable(R.drawable.start_of_scrore_not_fill);
		for (int i = 0; i < 7; i++) {
			ImageView iv = new ImageView(getContext());
			if (i < score) {
				// setBackground exists from API 16; older versions use setBackgroundDrawable.
				if (api >= 16) {
					iv.setBackground(bgFill);
				} else {
					iv.setBackgroundDrawable(bgFill);
				}
			} else {
				if (api >= 16) {
					iv.setBackground(bgNotFill);
				} else {
					iv.setBackgroundDrawable(bgNotFill);
				}
			}
			this.addView(iv);
		}
	}

	/**
	 * Creates one star per array element, filled when the element is 1 and empty for any other
	 * value, at 1.3 times the drawable size, e.g. 20 px becomes 26.
	 */
	@SuppressLint("NewApi")
	public void setScore2(int[] score) {
		int api = Build.VERSION.SDK_INT;
		this.removeAllViews();
		width = (int) (1.3 * getResources().getDrawable(R.drawable.start_of_scrore_fill).getIntrinsicWidth());
		height = (int) (1.3 * getResources().getDrawable(R.drawable.start_of_scrore_fill).getIntrinsicHeight());
		bgFill = getResources().getDrawable(R.drawable.start_of_scrore_fill);
		bgNotFill = getResources().getDrawable(R.drawable.start_of_scrore_not_fill);

		for (int i = 0; i < score.length; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
			if (score[i] == 1) {
				if (api >= 16) {
					iv.setBackground(bgFill);
				} else {
					iv.setBackgroundDrawable(bgFill);
				}
			} else {
				if (api >= 16) {
					iv.setBackground(bgNotFill);
				} else {
					iv.setBackgroundDrawable(bgNotFill);
				}
			}
			this.addView(iv);
		}
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
