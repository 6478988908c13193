// Stand-in for the Baidu map SDK (not served): v2 screen-pixel to GeoPoint mapping, linear around the map centre.
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
    private final GeoPoint center;
    private final float zoom;
    private final int centerX;
    private final int centerY;

    public Projection(GeoPoint center, float zoom, int width, int height) {
        this.center = center;
        this.zoom = zoom;
        this.centerX = width / 2;
        this.centerY = height / 2;
    }

    public GeoPoint fromPixels(int x, int y) {
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, zoom));
        double lat = center.getLatitudeE6() / 1e6;
        double cos = Math.max(0.01, Math.cos(Math.toRadians(lat)));
        double newLat = lat - (y - centerY) * degreesPerPixel * cos;
        double newLng = center.getLongitudeE6() / 1e6 + (x - centerX) * degreesPerPixel;
        return new GeoPoint((int) (newLat * 1e6), (int) (newLng * 1e6));
    }
}
