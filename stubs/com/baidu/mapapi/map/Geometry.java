// Stand-in for the Baidu map SDK (not served): v2 shape of a Graphic.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
    private GeoPoint[] polygon;

    public void setPolygon(GeoPoint[] points) {
        this.polygon = points;
    }
}
