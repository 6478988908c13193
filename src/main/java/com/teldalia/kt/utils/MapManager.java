/*
 * Helpers that initialize the AMap or Google Maps library, apply one fixed set of gesture and
 * control settings to a map, and build styled polygon options. No state is kept between calls, so
 * each method works only on the objects passed in.
 */
package com.teldalia.kt.utils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

/**
 * 地图管理
 */
public class MapManager {

    public MapManager(Context context) {
        try {
            // Initialization errors are printed and swallowed, so construction succeeds even if
            // the map library failed to start.
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MapManager(Context context, boolean isAutoFence) {
        try {
            // This overload initializes the Google Maps library instead of AMap's.
            com.google.android.gms.maps.MapsInitializer.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建多边形参数
     */
    public PolygonOptions buildPolygonOptions(List<LatLng> vectors) {
        PolygonOptions polygonOptions = new PolygonOptions();
        // Points are added in list order, which sets the order of the outline. An empty list gives
        // options with no vertices, and a null list throws.
        for (LatLng vector : vectors) {
            polygonOptions.add(vector);
        }
        // Colors are ARGB: an opaque black outline and a blue fill with alpha 0x2A, about 16%
        // opacity. The stroke width is in screen pixels.
        polygonOptions.strokeColor(0xFF000000);
        polygonOptions.fillColor(0x2A0000FF);
        polygonOptions.strokeWidth(6);
        return polygonOptions;
    }

    /**
     * 设置高德地图
     */
    public AMap setupAMap(MapView mapView, int mapType, boolean isLocationEnable) {
        AMap aMap = mapView.getMap();
        // mapType is passed straight to the SDK, so it must be one of that library's own map-type
        // constants.
        aMap.setMapType(mapType);
        aMap.setMyLocationEnabled(isLocationEnable);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setCompassEnabled(false);
        return aMap;
    }

    /**
     * 设置谷歌地图
     */
    public GoogleMap setupGoogleMap(com.google.android.gms.maps.MapView mapView, int mapType, boolean isLocationEnable) {
        GoogleMap googleMap = mapView.getMap();
        googleMap.setMapType(mapType);
        // With isLocationEnable true, Google Maps requires a granted location permission and
        // throws SecurityException without one.
        googleMap.setMyLocationEnabled(isLocationEnable);
        com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        return googleMap;
    }

    public void moveCamera(GoogleMap googleMap, CameraPosition myLocation) {
        // Jumps straight to the position, with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(myLocation));
    }
}
