// Stand-in for the AMap SDK (not served): the points and colours a Polygon is made from (a, b: shrunk names).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    int fillColor;
    int strokeColor;
    float strokeWidth;

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /** getPoints */
    public List<LatLng> a() {
        return points;
    }

    /** strokeColor */
    public PolygonOptions a(int color) {
        this.strokeColor = color;
        return this;
    }

    /** fillColor */
    public PolygonOptions b(int color) {
        this.fillColor = color;
        return this;
    }

    /** strokeWidth */
    public PolygonOptions a(float width) {
        this.strokeWidth = width;
        return this;
    }
}
