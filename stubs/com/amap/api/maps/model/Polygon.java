// Stand-in for the AMap SDK (not served): a polygon on the map (addPolygon's answer; callers use none of its members).
package com.amap.api.maps.model;

public final class Polygon {
}
