// Stand-in for the AMap SDK (not served): the shrunk AMap face (a_2) callers use; holds shapes and camera, draws nothing.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.m;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** Camera change listener. */
    public interface f {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Map loaded listener. */
    public interface j {
        void onMapLoaded();
    }

    /** Marker click listener. */
    public interface k {
        boolean a(m marker);
    }

    /** Everything added and not yet removed, in the order added. */
    final List<Object> overlays = new ArrayList<Object>();
    final View view;
    private final UiSettings uiSettings = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);

    a_2(View view) {
        this.view = view;
    }

    /** addMarker */
    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(overlays, options);
        overlays.add(marker);
        return marker;
    }

    /** moveCamera */
    public void a(CameraUpdate update) {
        camera = update.apply(camera, view);
    }

    /** getMapScreenMarkers: the markers on the map. */
    public List<Marker> e() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Object o : overlays) {
            if (o instanceof Marker) markers.add((Marker) o);
        }
        return markers;
    }

    /** getUiSettings */
    public UiSettings l() {
        return uiSettings;
    }

    /** setOnCameraChangeListener */
    public void a(f listener) {
    }

    /** setOnMapLoadedListener */
    public void a(j listener) {
    }

    /** setOnMarkerClickListener */
    public void a(k listener) {
    }
}
