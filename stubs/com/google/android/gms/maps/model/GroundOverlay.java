// Stand-in for the Google Maps SDK (not served): an image overlay kept on its GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<Object> owner;
    private final LatLng position;
    private float width;
    private float height;
    private float bearing;

    public GroundOverlay(List<Object> owner, GroundOverlayOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.width = options.width;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setDimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void remove() {
        owner.remove(this);
    }
}
