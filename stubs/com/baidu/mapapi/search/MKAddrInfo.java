// Stand-in for the Baidu map SDK (not served): v2 geocode answer (type 1 = reverse geocode).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public int type;
    public String strAddr;
    public GeoPoint geoPt;
}
