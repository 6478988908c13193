// Stand-in for the AMap SDK (not served): the settings a Circle is made from (a, b: shrunk names).
package com.amap.api.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor;
    int strokeColor;
    float strokeWidth;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    /** fillColor */
    public CircleOptions b(int color) {
        return fillColor(color);
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /** strokeColor */
    public CircleOptions a(int color) {
        return strokeColor(color);
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    /** strokeWidth */
    public CircleOptions a(float width) {
        return strokeWidth(width);
    }
}
