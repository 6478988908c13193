// Stand-in for the AMap SDK (not served): a location fix with AMap's error code (the stand-in client delivers none).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
