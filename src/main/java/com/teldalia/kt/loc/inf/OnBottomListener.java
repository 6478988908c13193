/*
 * Single callback, fired by its user when a scroll or list reaches the bottom.
 */
package com.teldalia.kt.loc.inf;

public interface OnBottomListener {
    void onBottomReached();
}
