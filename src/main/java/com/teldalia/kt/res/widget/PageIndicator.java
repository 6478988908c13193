package com.teldalia.kt.res.widget;

import androidx.viewpager.widget.ViewPager;

/**
 * Extends OnPageChangeListener, so an implementation can be registered on its bound ViewPager to
 * follow page changes.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a ViewPager.
	 */
	void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager, starting at the given position.
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page.
	 */
	void setCurrentItem(int item);

	/**
	 * Set a page change listener.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that its data has changed.
	 */
	void notifyDataSetChanged();
}
