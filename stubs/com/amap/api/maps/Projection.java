// Stand-in for the AMap SDK (not served): linear LatLng/screen mapping around the camera target.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int centerX;
    private final int centerY;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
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
        return (float) Math.max(3, Math.min(20, z));
    }

    private double cos() {
        return Math.max(0.01, Math.cos(Math.toRadians(camera.target.latitude)));
    }

    public Point toScreenLocation(LatLng latLng) {
        double d = degreesPerPixel(camera.zoom);
        int x = centerX + (int) Math.round((latLng.longitude - camera.target.longitude) / d);
        int y = centerY - (int) Math.round((latLng.latitude - camera.target.latitude) / (d * cos()));
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double d = degreesPerPixel(camera.zoom);
        return new LatLng(camera.target.latitude - (point.y - centerY) * d * cos(),
                camera.target.longitude + (point.x - centerX) * d);
    }
}
