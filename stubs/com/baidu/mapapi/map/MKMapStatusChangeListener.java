// Stand-in for the Baidu map SDK (not served): v2 map status listener (the stand-in view fires none).
package com.baidu.mapapi.map;

public interface MKMapStatusChangeListener {
    void onMapStatusChange(MKMapStatus status);
}
