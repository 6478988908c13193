package com.teldalia.kt.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter class that store recycled views so they can be re-used by the pager. You don't
 * need to re-compose views that are no longer visible anymore.
 *
 * <p>By overriding the {@link #getViewTypeCount()} and {@link #getItemViewType(int)} methods you
 * can create a modal pager adapter with for example metro style item view layouts.</p>
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

  /**
   * ITEM_VIEW_TYPE_IGNORE is -1; views of this type are never scrapped or reused.
   */
  static final int IGNORE_ITEM_VIEW_TYPE = AdapterView.ITEM_VIEW_TYPE_IGNORE;

  private final RecycleBin recycleBin;

  public RecyclingPagerAdapter() {
    this(new RecycleBin());
  }

  RecyclingPagerAdapter(RecycleBin recycleBin) {
    this.recycleBin = recycleBin;
    // This runs from the constructor, before subclass fields are set, so an overriding
    // getViewTypeCount() must not depend on instance fields.
    recycleBin.setViewTypeCount(getViewTypeCount());
  }

  /**
   * Returns the amount of view types. Don't forget to override {@link #getItemViewType(int)} too.
   * Remember that your ViewTypes may start from 0.
   */
  public int getViewTypeCount() {
    return 1;
  }

  /**
   * Return the type of the view that will be created by {@link #getView(int, View, ViewGroup)} for the
   * specified item.
   *
   * @param position The position of the item within the adapter's data set whose view type we want.
   * @return An integer representing the type of View. Two views should share the same type if one
   * can be converted to the other in {@link #getView(int, View, ViewGroup)}. Note: Integers must be
   * in the range 0 to getViewTypeCount() - 1. {@link #IGNORE_ITEM_VIEW_TYPE} can also be returned.
   * @see #IGNORE_ITEM_VIEW_TYPE
   */
  public int getItemViewType(int position) {
    return 0;
  }

  /**
   * Returns the view for all positions in the pager. Use <code>convertView</code> to try to re-use
   * views if possible.
   */
  public abstract View getView(int position, View convertView, ViewGroup container);

  @Override
//   Remove view from pager and pass it to {@link RecycleBin}.
  public final void destroyItem(ViewGroup container, int position, Object object) {
    final View view = (View) object;
    container.removeView(view);
    final int viewType = getItemViewType(position);
    // The view is removed from the container before scrapping, so a reused view never still has a
    // parent.
    if (viewType != IGNORE_ITEM_VIEW_TYPE) {
      recycleBin.addScrapView(view, position, viewType);
    }
  }

  @Override
//   Get a view from {@link RecycleBin} and pass it to {@link #getView(int, android.view.View, android.view.ViewGroup)}).
  public final Object instantiateItem(ViewGroup container, int position) {
    final int viewType = getItemViewType(position);
    // The position is passed as the scrap key, so a page gets back the view it had before when one
    // is still there.
    final View workingView = getView(position, viewType != IGNORE_ITEM_VIEW_TYPE ? recycleBin.getScrapView(position, viewType) : null, container);
    container.addView(workingView);
    return workingView;
  }

  @Override
  public void notifyDataSetChanged() {
    // Active views are scrapped before the pager re-queries its items.
    recycleBin.scrapActiveViews();
    super.notifyDataSetChanged();
  }

  @Override
  public final boolean isViewFromObject(View view, Object object) {
    // Each page object is its own view, as returned by instantiateItem.
    return view == object;
  }
  
}
