// Stand-in for the Baidu map SDK (not served): a location fix (the stand-in delivers none).
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
