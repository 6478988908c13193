package com.teldalia.kt.ui;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A GPS fix: a small mark (10 m) at the point.
 */
public class PinStrategy extends MarkerStrategy {

    public PinStrategy(GeoPoint point) {
        super(point);
    }

    @Override
    protected GeoPoint[] corners() {
        return ring(10, 4);
    }

    @Override
    protected int color() {
        return 0x550000ff;
    }
}
