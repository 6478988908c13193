// Stand-in for the AMap SDK (not served): a marker kept on its map until removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    final List<Object> owner;
    private LatLng position;
    private String title;
    private String snippet;
    private Object object;
    private float rotateAngle;
    private boolean visible;
    private boolean infoWindowEnabled = true;
    private boolean infoWindowShown;

    public Marker(List<Object> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setRotateAngle(float angle) {
        this.rotateAngle = angle;
    }

    public void setInfoWindowEnable(boolean enabled) {
        this.infoWindowEnabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        infoWindowShown = infoWindowEnabled;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    /** Moves it to the end of the map's list. */
    public void setToTop() {
        if (owner.remove(this)) owner.add(this);
    }

    public void destroy() {
        owner.remove(this);
    }

    public void remove() {
        owner.remove(this);
    }
}
