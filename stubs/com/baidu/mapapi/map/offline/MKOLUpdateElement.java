// Stand-in for the Baidu map SDK (not served): download state of one offline city.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int status;
}
