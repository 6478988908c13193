// Stand-in for the Baidu map SDK (not served): v2 geocode answer (type 1 = reverse geocode).
package com.baidu.mapapi.search;

public class MKAddrInfo {
    public int type;
    public String strAddr;
}
