// Stand-in for the Google Maps SDK (not served): the image and place a GroundOverlay is made from.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    LatLng position;
    float width;
    BitmapDescriptor image;

    public GroundOverlayOptions position(LatLng position, float width) {
        this.position = position;
        this.width = width;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }
}
