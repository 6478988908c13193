// Stand-in for the Baidu map SDK (not served): a v3 polyline kept on its BaiduMap until removed.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
    Polyline(PolylineOptions options) {
    }
}
