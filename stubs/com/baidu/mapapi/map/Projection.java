// Stand-in for the Baidu map SDK (not served): v3 linear LatLng/screen mapping around the map status target.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int centerX;
    private final int centerY;

    Projection(MapStatus status, View view) {
        this.status = status;
        this.centerX = view.getWidth() / 2;
        this.centerY = view.getHeight() / 2;
    }

    /** Degrees of longitude per screen pixel at a zoom level (256-pixel tiles). */
    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    static float zoomToFit(double south, double west, double north, double east, int width, int height) {
        double cos = Math.max(0.01, Math.cos(Math.toRadians((south + north) / 2)));
        double spanX = Math.max(1e-9, Math.abs(east - west));
        double spanY = Math.max(1e-9, Math.abs(north - south) / cos);
        double z = Math.log(Math.min(Math.max(width, 1) / spanX, Math.max(height, 1) / spanY) * 360.0 / 256.0) / Math.log(2);
        return (float) Math.max(4, Math.min(21, z));
    }

    private double cos() {
        return Math.max(0.01, Math.cos(Math.toRadians(status.target.latitude)));
    }

    public Point toScreenLocation(LatLng latLng) {
        double d = degreesPerPixel(status.zoom);
        int x = centerX + (int) Math.round((latLng.longitude - status.target.longitude) / d);
        int y = centerY - (int) Math.round((latLng.latitude - status.target.latitude) / (d * cos()));
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double d = degreesPerPixel(status.zoom);
        return new LatLng(status.target.latitude - (point.y - centerY) * d * cos(),
                status.target.longitude + (point.x - centerX) * d);
    }
}
