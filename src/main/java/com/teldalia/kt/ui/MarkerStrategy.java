package com.teldalia.kt.ui;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * How the watch's position is drawn on the Baidu map: a polygon around the point.
 */
public abstract class MarkerStrategy {
    protected final GeoPoint point;

    protected MarkerStrategy(GeoPoint point) {
        this.point = point;
    }

    /** Corners of the shape. */
    protected abstract GeoPoint[] corners();

    protected abstract int color();

    public Graphic getGraphic() {
        Geometry geometry = new Geometry();
        geometry.setPolygon(corners());
        Symbol symbol = new Symbol();
        Symbol.Color fill = symbol.new Color(color());
        symbol.setSurface(fill, 1, 3, new Symbol.Stroke(2, symbol.new Color(color() | 0xff000000)));
        return new Graphic(geometry, symbol);
    }

    /** A regular polygon of the given radius in metres about the point. */
    protected GeoPoint[] ring(double radiusMetres, int sides) {
        GeoPoint[] points = new GeoPoint[sides];
        double lat = point.getLatitudeE6() / 1E6;
        double dLat = radiusMetres / 111320d;
        double dLon = radiusMetres / (111320d * Math.cos(Math.toRadians(lat)));
        for (int i = 0; i < sides; i++) {
            double a = 2 * Math.PI * i / sides;
            points[i] = new GeoPoint(point.getLatitudeE6() + (int) (dLat * Math.sin(a) * 1E6),
                    point.getLongitudeE6() + (int) (dLon * Math.cos(a) * 1E6));
        }
        return points;
    }
}
