// Stand-in for the Google Maps SDK (not served): a polygon kept on its GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<Object> owner;

    public Polygon(List<Object> owner, PolygonOptions options) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
