// Stand-in for the AMap SDK (not served): a polyline kept on its map until removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Object> owner;

    public Polyline(List<Object> owner, PolylineOptions options) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
