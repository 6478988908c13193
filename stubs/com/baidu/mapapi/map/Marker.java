// Stand-in for the Baidu map SDK (not served): a v3 marker kept on its BaiduMap until removed.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private static int nextId;
    private final String id = "overlay" + (nextId++);
    private LatLng position;
    private boolean visible;
    private boolean draggable;
    private boolean perspective;
    private Point fixedPosition;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.visible = options.visible;
        this.draggable = options.draggable;
        this.perspective = options.perspective;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }

    public void setFixedScreenPosition(Point point) {
        this.fixedPosition = point;
    }

    public Point getFixedPosition() {
        return fixedPosition;
    }
}
