// Stand-in for the Baidu map SDK (not served): v2 "my location" data shown by MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float direction;
}
