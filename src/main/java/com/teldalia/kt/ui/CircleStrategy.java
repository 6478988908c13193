package com.teldalia.kt.ui;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A cell or wifi fix: a circle (100 m) around the point for its uncertainty.
 */
public class CircleStrategy extends MarkerStrategy {

    public CircleStrategy(GeoPoint point) {
        super(point);
    }

    @Override
    protected GeoPoint[] corners() {
        return ring(100, 36);
    }

    @Override
    protected int color() {
        return 0x3300ff00;
    }
}
