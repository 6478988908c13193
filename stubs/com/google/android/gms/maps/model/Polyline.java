// Stand-in for the Google Maps SDK (not served): a polyline kept on its GoogleMap until removed.
package com.google.android.gms.maps.model;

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
