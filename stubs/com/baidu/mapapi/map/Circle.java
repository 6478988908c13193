// Stand-in for the Baidu map SDK (not served): a v3 circle kept on its BaiduMap until removed.
package com.baidu.mapapi.map;

public final class Circle extends Overlay {
    Circle(CircleOptions options) {
    }
}
