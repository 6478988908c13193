// Stand-in for the Baidu map SDK (not served): a v3 polygon kept on its BaiduMap until removed.
package com.baidu.mapapi.map;

public final class Polygon extends Overlay {
    Polygon(PolygonOptions options) {
    }
}
