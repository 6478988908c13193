// Stand-in for the AMap SDK (not served): a camera change (target and/or zoom) applied by the map.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, View view) {
        if (bounds != null) {
            int w = view.getWidth() > 0 ? view.getWidth() : 1080;
            int h = view.getHeight() > 0 ? view.getHeight() : 1920;
            float z = Projection.zoomToFit(bounds.southwest.latitude, bounds.southwest.longitude,
                    bounds.northeast.latitude, bounds.northeast.longitude, w - 2 * padding, h - 2 * padding);
            return new CameraPosition(bounds.getCenter(), z, current.tilt, current.bearing);
        }
        return new CameraPosition(target != null ? target : current.target,
                zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
    }
}
