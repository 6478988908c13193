// Stand-in for the Baidu map SDK (not served): v2 camera control of a MapView (centre and zoom are kept).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void setCenter(GeoPoint point) {
        view.center = point;
    }

    public void animateTo(GeoPoint point) {
        view.center = point;
    }

    public float setZoom(float zoom) {
        view.zoom = Math.max(view.getMinZoomLevel(), Math.min(view.getMaxZoomLevel(), zoom));
        return view.zoom;
    }

    public boolean zoomIn() {
        if (view.zoom >= view.getMaxZoomLevel()) return false;
        setZoom(view.zoom + 1);
        return true;
    }

    public boolean zoomOut() {
        if (view.zoom <= view.getMinZoomLevel()) return false;
        setZoom(view.zoom - 1);
        return true;
    }
}
