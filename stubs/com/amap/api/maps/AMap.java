// Stand-in for the AMap SDK (not served): the map of a MapView; keeps shapes and camera (a_2 holds the shrunk names).
package com.amap.api.maps;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

public class AMap extends a_2 {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Map loaded listener. */
    public interface b extends a_2.j {
    }

    /** Camera change listener. */
    public interface d extends a_2.f {
    }

    /** Map touch listener. */
    public interface e {
        void onTouch(MotionEvent event);
    }

    /** Map click listener. */
    public interface f {
        void onMapClick(LatLng latLng);
    }

    /** Map long-click listener. */
    public interface j {
        void onMapLongClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }


    private e touchListener;
    private f clickListener;

    AMap(View view) {
        super(view);
    }

    public Marker addMarker(MarkerOptions options) {
        return a(options);
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(overlays, options);
        overlays.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon();
        overlays.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(overlays, options);
        overlays.add(polyline);
        return polyline;
    }

    public void clear() {
        overlays.clear();
    }

    /** clear */
    public void f() {
        clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** getCameraPosition */
    public CameraPosition a() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        a(update);
    }

    public void animateCamera(CameraUpdate update) {
        a(update);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        a(update);
        // The move is immediate; the callback hears of its end on the main looper, as after an animation.
        if (callback != null) {
            final CancelableCallback target = callback;
            main.post(new Runnable() {
                @Override
                public void run() {
                    target.onFinish();
                }
            });
        }
    }

    /** animateCamera */
    public void b(CameraUpdate update) {
        a(update);
    }

    public Projection getProjection() {
        return new Projection(camera, view);
    }

    /** getProjection */
    public Projection m() {
        return getProjection();
    }

    public UiSettings getUiSettings() {
        return l();
    }

    public void setMapType(int type) {
    }

    /** setMapType */
    public void c(int type) {
        setMapType(type);
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    /** setOnMapTouchListener */
    public void a(e listener) {
        touchListener = listener;
    }

    /** setOnMapClickListener */
    public void a(f listener) {
        clickListener = listener;
    }

    /** A touch on the map view; a tap (down and up in one place) goes to a marker it covers, else to the map. */
    boolean touched(MotionEvent event, boolean tap) {
        if (touchListener != null) touchListener.onTouch(event);
        if (tap && !tapMarker(event.getX(), event.getY()) && clickListener != null) {
            clickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
        }
        return true;
    }

    /** setOnMapLongClickListener */
    public void a(j listener) {
    }
}
