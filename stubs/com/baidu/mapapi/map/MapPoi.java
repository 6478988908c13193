// Stand-in for the Baidu map SDK (not served): a base-map place passed to OnMapClickListener (never produced here).
package com.baidu.mapapi.map;

public final class MapPoi {
    MapPoi() {
    }
}
