// Stand-in for the Baidu map SDK (not served): a plain view for both API generations (v2 controller/overlays, v3 BaiduMap);
// its first layout loads the v3 map, and touches on it go to the map's listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

import standin.MapSurface;

public class MapView extends MapSurface {
    private final BaiduMap map = new BaiduMap(this);
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    GeoPoint center = new GeoPoint(39915000, 116404000);
    float zoom = 12f;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void loaded() {
        map.loaded();
    }

    @Override
    protected boolean touched(MotionEvent event, boolean tap) {
        return map.touched(event, tap);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public float getMaxZoomLevel() {
        return 19f;
    }

    public float getMinZoomLevel() {
        return 3f;
    }

    public Projection getProjection() {
        return new Projection(center, zoom, getWidth(), getHeight());
    }

    /** The largest zoom (256-pixel tiles) at which the two corners fit in width x height pixels. */
    public float getZoomToBound(GeoPoint corner1, GeoPoint corner2, int width, int height) {
        double midLat = (corner1.getLatitudeE6() + corner2.getLatitudeE6()) / 2e6;
        double cos = Math.max(0.01, Math.cos(Math.toRadians(midLat)));
        double spanX = Math.max(1e-9, Math.abs(corner1.getLongitudeE6() - corner2.getLongitudeE6()) / 1e6);
        double spanY = Math.max(1e-9, Math.abs(corner1.getLatitudeE6() - corner2.getLatitudeE6()) / 1e6 / cos);
        double z = Math.log(Math.min(Math.max(width, 1) / spanX, Math.max(height, 1) / spanY) * 360.0 / 256.0) / Math.log(2);
        return (float) Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), Math.floor(z)));
    }

    public void regMapStatusChangeListener(MKMapStatusChangeListener listener) {
    }

    public void refresh() {
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void destroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
