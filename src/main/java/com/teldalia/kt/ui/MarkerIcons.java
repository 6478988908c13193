package com.teldalia.kt.ui;

import com.teldalia.kt.R;

/**
 * The eight marker icons a watch can be shown with on the map, indexed by the child's markPickID.
 * The arrays are the same icons under the names the screens use.
 */
public class MarkerIcons {
    public static final int[] icons = {
            R.drawable.public_head_defaultboy, R.drawable.public_head_defaultgirl, R.drawable.public_head_father,
            R.drawable.public_head_mother, R.drawable.public_head_yeye, R.drawable.public_head_nainai,
            R.drawable.public_head_grandpa, R.drawable.public_head_grandma};
    public static final int[] ICONS = icons;
    public static final int[] ICON_IDS = icons;
    public static final int[] DRAWABLES = icons;
    public static final int[] NORMAL = icons;
    public static final int[] SELECTED = icons;
    public static final int[] normalIcons = icons;
    public static final int[] selectedIcons = icons;
}
