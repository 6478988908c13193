// Stand-in for the Google Maps SDK (not served): a circle kept on its GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Object> owner;

    public Circle(List<Object> owner, CircleOptions options) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
