// Stand-in for the Baidu map SDK (not served): base of v2 MapView overlays and of v3 map shapes (Marker, Circle...).
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    /** Takes a v3 shape off its BaiduMap. */
    public void remove() {
        if (map != null) map.overlays.remove(this);
    }
}
