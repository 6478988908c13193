// Stand-in for the Baidu map SDK (not served): one place of a search answer (the stand-in answers hold none).
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;

    public String getAddress() {
        return address;
    }
}
