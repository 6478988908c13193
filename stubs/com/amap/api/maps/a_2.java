// Stand-in for the AMap SDK (not served): the shrunk AMap face (a_2) callers use; holds shapes and camera, draws nothing;
// calls its camera change, loaded and marker click listeners as the SDK does.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.m;

import java.util.ArrayList;
import java.util.List;

import standin.MapSurface;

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
    final Handler main = new Handler(Looper.getMainLooper());
    private f cameraListener;
    private j loadedListener;
    private k markerListener;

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
        // The move ends at once; the listener hears of it on the main looper, as after an animation.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener == null) return;
                cameraListener.onCameraChange(camera);
                cameraListener.onCameraChangeFinish(camera);
            }
        });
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
        cameraListener = listener;
    }

    /** setOnMapLoadedListener */
    public void a(j listener) {
        loadedListener = listener;
    }

    /** setOnMarkerClickListener */
    public void a(k listener) {
        markerListener = listener;
    }

    /** The map view has loaded. */
    void loaded() {
        if (loadedListener != null) loadedListener.onMapLoaded();
    }

    /** A tap goes to the top marker whose image covers it (anchored at its bottom centre); false if none does. */
    boolean tapMarker(float x, float y) {
        Projection projection = new Projection(camera, view);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker) || ((Marker) overlays.get(i)).getPosition() == null) continue;
            Point p = projection.toScreenLocation(((Marker) overlays.get(i)).getPosition());
            if (MapSurface.covers(p, x, y)) {
                if (markerListener != null) markerListener.a((Marker) overlays.get(i));
                return true;
            }
        }
        return false;
    }
}
