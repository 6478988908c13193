// Stand-in for the Baidu map SDK (not served): v2 overlay of point items; keeps its items, taps never arrive.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();
    private final Drawable defaultMarker;

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
    }

    public void addItem(OverlayItem item) {
        items.add(item);
    }

    public void addItem(List<OverlayItem> list) {
        items.addAll(list);
    }

    public boolean removeItem(OverlayItem item) {
        return items.remove(item);
    }

    public boolean removeAll() {
        items.clear();
        return true;
    }

    public boolean updateItem(OverlayItem item) {
        return items.contains(item);
    }

    public int size() {
        return items.size();
    }

    protected boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
