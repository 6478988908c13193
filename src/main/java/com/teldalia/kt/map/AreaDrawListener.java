package com.teldalia.kt.map;

import java.util.ArrayList;

/**
 * Told about drawing a safe area on the map: the drawing started, it failed (the outline did not
 * close), or the finished outline as screen points.
 */
public interface AreaDrawListener {
    void onAreaDrawn(ArrayList<AreaDrawView.DrawPoint> points);

    /** Drawing started. */
    void onDrawStarted();

    /** The drawing could not be used. */
    void onDrawFailed();
}
