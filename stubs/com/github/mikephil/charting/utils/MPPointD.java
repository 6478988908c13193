// Stand-in for MPAndroidChart (not served): a point in double precision. r and s are the shrunk names of x
// and y that some callers read; both pairs hold the same values.
package com.github.mikephil.charting.utils;

public class MPPointD {
    public double x;
    public double y;
    public double r;
    public double s;

    private MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
        this.r = x;
        this.s = y;
    }

    public static MPPointD getInstance(double x, double y) {
        return new MPPointD(x, y);
    }

    public static void recycleInstance(MPPointD instance) {
    }

    @Override
    public String toString() {
        return "MPPointD, x: " + x + ", y: " + y;
    }
}
