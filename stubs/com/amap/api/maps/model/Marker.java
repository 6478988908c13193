// Stand-in for the AMap SDK (not served): a marker kept on its map until removed (one-letter methods: shrunk names).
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

    /** setObject */
    public void a(Object object) {
        this.object = object;
    }

    /** getObject */
    public Object o() {
        return object;
    }

    /** setTitle */
    public void a(String title) {
        this.title = title;
    }

    /** getTitle */
    public String h() {
        return title;
    }

    /** setSnippet */
    public void b(String snippet) {
        this.snippet = snippet;
    }

    /** getSnippet */
    public String i() {
        return snippet;
    }

    /** setRotateAngle */
    public void a(float angle) {
        this.rotateAngle = angle;
    }

    /** setInfoWindowEnable */
    public void c(boolean enabled) {
        this.infoWindowEnabled = enabled;
    }

    /** setVisible */
    public void d(boolean visible) {
        this.visible = visible;
    }

    /** showInfoWindow */
    public void k() {
        infoWindowShown = infoWindowEnabled;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    /** hideInfoWindow */
    public void l() {
        hideInfoWindow();
    }

    /** setToTop: moves it to the end of the map's list. */
    public void q() {
        if (owner.remove(this)) owner.add(this);
    }

    public void destroy() {
        owner.remove(this);
    }

    public void remove() {
        owner.remove(this);
    }
}
