// Stand-in for the AMap SDK (not served): builds CameraUpdates holding target/zoom/bounds (a, b: shrunk names).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, null, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, null, bounds, padding);
    }

    /** zoomTo */
    public static CameraUpdate a(float zoom) {
        return new CameraUpdate(null, zoom, null, 0);
    }

    /** changeLatLng */
    public static CameraUpdate b(LatLng latLng) {
        return new CameraUpdate(latLng, null, null, 0);
    }
}
