// Stand-in for the AMap SDK (not served): an integer map point.
package com.autonavi.amap.mapcore;

public class IPoint {
    public int x;
    public int y;
}
