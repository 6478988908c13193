// Stand-in for the Baidu map SDK (not served): v2 place from a search (never produced here).
package com.baidu.mapapi.search;

public class MKPoiInfo {
    public String name;
    public String address;
    public String phoneNum;
}
