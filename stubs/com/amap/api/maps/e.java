// Stand-in for the AMap SDK (not served): the shrunk CameraUpdateFactory name (e) callers use.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class e {
    private e() {
    }

    /** newLatLngZoom */
    public static CameraUpdate a(LatLng latLng, float zoom) {
        return CameraUpdateFactory.newLatLngZoom(latLng, zoom);
    }
}
