package com.teldalia.kt.res.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of page icons under a ViewPager whose adapter is an IconPagerAdapter: the current page's
 * icon is selected (and scrolled into view); page changes are passed on to the listener set here.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
	private final LinearLayout iconsLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		iconsLayout = new LinearLayout(context);
		iconsLayout.setGravity(Gravity.CENTER);
		addView(iconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedIndex = item;
		viewPager.setCurrentItem(item);
		int count = iconsLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			final ImageView icon = (ImageView) iconsLayout.getChildAt(i);
			boolean selected = i == item;
			icon.setSelected(selected);
			if (selected) {
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(icon.getLeft() - (getWidth() - icon.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		iconsLayout.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (!(adapter instanceof IconPagerAdapter)) {
			return;
		}
		IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
		int count = iconAdapter.getCount();
		for (int i = 0; i < count; i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(iconAdapter.getIconResId(i));
			iconsLayout.addView(icon);
		}
		if (selectedIndex >= count) {
			selectedIndex = count - 1;
		}
		if (selectedIndex >= 0 && count > 0) {
			setCurrentItem(selectedIndex);
		}
		requestLayout();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
