// Stand-in for the AMap SDK (not served): the shrunk RegeocodeQuery name (f) callers use.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class f extends RegeocodeQuery {
    public f(LatLonPoint point, float radius, String latLonType) {
        super(point, radius, latLonType);
    }
}
