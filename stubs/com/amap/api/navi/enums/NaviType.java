// Stand-in for the AMap navigation SDK (not served): navigation modes.
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
}
