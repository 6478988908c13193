/*
 * Callback through which an implementer is told which position was selected.
 */
package com.teldalia.kt.fragment;

public interface FragmentContact {
    public void onPositionSelected(int position);

}
