package com.teldalia.kt.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Where a point lies against a polygon (points in microdegrees).
 */
class PolygonUtil {

    /** -1 outside, 0 on an edge, 1 inside. */
    static int pointInPolygon(GeoPoint point, GeoPoint[] polygon) {
        long x = point.getLongitudeE6();
        long y = point.getLatitudeE6();
        boolean inside = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            long xi = polygon[i].getLongitudeE6(), yi = polygon[i].getLatitudeE6();
            long xj = polygon[j].getLongitudeE6(), yj = polygon[j].getLatitudeE6();
            // On the segment: collinear and within its box.
            if ((x - xi) * (yj - yi) == (y - yi) * (xj - xi)
                    && Math.min(xi, xj) <= x && x <= Math.max(xi, xj)
                    && Math.min(yi, yj) <= y && y <= Math.max(yi, yj)) {
                return 0;
            }
            if ((yi > y) != (yj > y) && x < (double) (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside ? 1 : -1;
    }
}
