// Stand-in for the Baidu map SDK (not served): v3 camera state (target, zoom, overlook, rotate).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float overlook;
    public final float rotate;

    MapStatus(LatLng target, float zoom, float overlook, float rotate) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
        this.rotate = rotate;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;
        private float overlook;
        private float rotate;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, overlook, rotate);
        }
    }
}
