// Stand-in for the Baidu map SDK (not served): the points and style a v3 Polyline is made from.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<LatLng>();
    int width;
    boolean dottedLine;
    boolean keepScale = true;
    List<BitmapDescriptor> textures;
    List<Integer> textureIndex;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        this.dottedLine = dotted;
        return this;
    }

    public PolylineOptions keepScale(boolean keepScale) {
        this.keepScale = keepScale;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.textures = textures;
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> indexes) {
        this.textureIndex = indexes;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(this);
    }
}
