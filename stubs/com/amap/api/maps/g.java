// Stand-in for the AMap SDK (not served): shrunk holder (g) of the map click listener type.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class g {
    private g() {
    }

    /** Map click listener. */
    public interface a {
        void onMapClick(LatLng latLng);
    }
}
