// Stand-in for the Baidu map SDK (not served): a v3 camera change (new status or bounds) applied by BaiduMap.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** Fields the update leaves unset (no target, no zoom) keep their current value. */
    MapStatus apply(MapStatus current, View view) {
        if (bounds != null) {
            int w = view.getWidth() > 0 ? view.getWidth() : 1080;
            int h = view.getHeight() > 0 ? view.getHeight() : 1920;
            float z = Projection.zoomToFit(bounds.southwest.latitude, bounds.southwest.longitude,
                    bounds.northeast.latitude, bounds.northeast.longitude, w, h);
            return new MapStatus(bounds.getCenter(), z, current.overlook, current.rotate);
        }
        return new MapStatus(status.target != null ? status.target : current.target,
                Float.isNaN(status.zoom) ? current.zoom : status.zoom, status.overlook, status.rotate);
    }
}
