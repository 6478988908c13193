package com.teldalia.kt.res.widget;

/**
 * A pager adapter that has an icon for each page, shown by IconPageIndicator.
 */
public interface IconPagerAdapter {
	/** The drawable resource of the page's icon. */
	int getIconResId(int index);

	int getCount();
}
