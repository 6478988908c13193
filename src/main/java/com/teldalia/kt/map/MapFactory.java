package com.teldalia.kt.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

/**
 * Sets up a map view the same way for every old map screen: the map type, the zoom buttons off or
 * on, the compass off.
 */
public class MapFactory {
    private final Context context;

    public MapFactory(Context context) {
        this.context = context;
    }

    /** The Google map of the view, set up. */
    public GoogleMap createMap(MapView mapView, int mapType, boolean zoomControls) {
        GoogleMap map = mapView.getMap();
        map.setMapType(mapType);
        map.getUiSettings().setZoomControlsEnabled(zoomControls);
        map.getUiSettings().setCompassEnabled(false);
        return map;
    }

    public GoogleMap create(MapView mapView, int mapType, boolean zoomControls) {
        return createMap(mapView, mapType, zoomControls);
    }

    public GoogleMap setupMap(MapView mapView, int mapType, boolean zoomControls) {
        return createMap(mapView, mapType, zoomControls);
    }

    /** The AMap map of the view, set up. */
    public AMap setupMap(com.amap.api.maps.MapView mapView, int mapType, boolean zoomControls) {
        AMap map = mapView.getMap();
        map.setMapType(mapType);
        map.getUiSettings().setZoomControlsEnabled(zoomControls);
        map.getUiSettings().setCompassEnabled(false);
        return map;
    }
}
