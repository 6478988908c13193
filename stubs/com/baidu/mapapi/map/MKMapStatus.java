// Stand-in for the Baidu map SDK (not served): v2 map status passed to MKMapStatusChangeListener.
package com.baidu.mapapi.map;

public class MKMapStatus {
    public float zoom;
}
