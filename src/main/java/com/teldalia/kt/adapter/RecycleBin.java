package com.teldalia.kt.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * A RecycleBin keeps scrapped views, one scrap heap per view type. The number of view types
 * must be fixed and provided with the method {@link #setViewTypeCount}.
 */
public class RecycleBin {

  private SparseArray<View>[] scrapViews;
  private int viewTypeCount;
  private SparseArray<View> singleScrap;

  private View[] activeViews = new View[0];
  private int[] activeViewTypes = new int[0];

  /**
   * Moves all active views into the scrap heap.
   */
  void scrapActiveViews() {

    // Scrapping walks from the last index down. Each slot is cleared and its type reset to -1, so
    // no view is left in both the active array and a scrap pile.
    final View[] activeViews = this.activeViews;
    final int[] activeViewTypes = this.activeViewTypes;
    final boolean multipleScraps = viewTypeCount > 1;

    SparseArray<View> scrapViews = singleScrap;
    final int count = activeViews.length;
    for (int i = count - 1; i >= 0; --i) {
      final View victim = activeViews[i];
      if (victim != null) {
        final int whichScrap = activeViewTypes[i];
        activeViews[i] = null;
        activeViewTypes[i] = -1;
        // Views with negative types, such as the ignore type, are dropped rather than kept.
        if (!shouldRecycleViewType(whichScrap)) {
          continue;
        }
        // With a single type, every view goes into singleScrap, which is the same pile as
        // scrapViews[0].
        if (multipleScraps) {
          scrapViews = this.scrapViews[whichScrap];
        }
        scrapViews.put(i, victim);

        // The accessibility delegate is cleared so a reused view does not carry its old item's
        // handling. The setter exists only from API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          victim.setAccessibilityDelegate(null);
        }
      }
    }

    pruneScrapViews();
  }

  /**
   * Makes sure that the size of each scrap heap does not exceed the number of active views.
   */
  private void pruneScrapViews() {
    // Each pile is cut to activeViews.length entries, removing from the highest index down. For
    // example, a pile of 5 with a limit of 2 loses indices 4, 3 and 2.
    final int maxViews = activeViews.length;
    final int viewTypeCount = this.viewTypeCount;
    final SparseArray<View>[] scrapViews = this.scrapViews;
    for (int i = 0; i < viewTypeCount; ++i) {
      final SparseArray<View> scrapPile = scrapViews[i];
      int size = scrapPile.size();
      final int extras = size - maxViews;
      size--;
      for (int j = 0; j < extras; j++) {
        scrapPile.remove(scrapPile.keyAt(size--));
      }
    }
  }

  /**
   * Puts a view to ScrapViews.
   */
  void addScrapView(View view, int position, int viewType) {

    if (viewTypeCount == 1) {
      singleScrap.put(position, view);
    } else {
      scrapViews[viewType].put(position, view);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      view.setAccessibilityDelegate(null);
    }

  }

  /**
   * Returns a view at position.
   */
  View getScrapView(int position, int viewType) {
    // With one type, viewType is ignored. An out-of-range type returns null, so the caller gets no
    // view to reuse.
    if (viewTypeCount == 1) {
      return retrieveFromScrap(singleScrap, position);
    } else if (viewType >= 0 && viewType < scrapViews.length) {
      return retrieveFromScrap(scrapViews[viewType], position);
    }
    return null;
  }

  protected boolean shouldRecycleViewType(int viewType) {
    return viewType >= 0;
  }

  /**
   * @return A view from the ScrapViews collection. These are unordered.
   */
  static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
    int size = scrapViews.size();
    if (size > 0) {
      // See if we still have a view for this position.
      for (int i = 0; i < size; i++) {
        int key = scrapViews.keyAt(i);
        View view = scrapViews.get(key);
        
        // A view scrapped at this same position is preferred, so a page comes back with its own
        // old view.
        if (key == position) {
          scrapViews.remove(key);
          return view;
        }
      }
      // Otherwise the entry with the highest key is taken, since SparseArray keeps its keys
      // sorted.
      int index = size - 1;
      View r = scrapViews.valueAt(index);
      scrapViews.remove(scrapViews.keyAt(index));
      return r;
    } else {
      return null;
    }
  }

  /**
   * Sets the type count to a new number.
   */
  public void setViewTypeCount(int viewTypeCount) {
    // Calling this again replaces all piles, so every previously scrapped view is dropped.
    if (viewTypeCount < 1) {
      throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
    }
    //noinspection unchecked
    SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
    for (int i = 0; i < viewTypeCount; i++) {
      scrapViews[i] = new SparseArray<View>();
    }
    this.viewTypeCount = viewTypeCount;
    singleScrap = scrapViews[0];
    this.scrapViews = scrapViews;
  }
}
