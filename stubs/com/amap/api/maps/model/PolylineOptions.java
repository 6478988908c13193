// Stand-in for the AMap SDK (not served): the points and colour a Polyline is made from (a: shrunk names).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    int color;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /** add */
    public PolylineOptions a(LatLng point) {
        return add(point);
    }

    /** color */
    public PolylineOptions a(int color) {
        this.color = color;
        return this;
    }
}
