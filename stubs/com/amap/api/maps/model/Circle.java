// Stand-in for the AMap SDK (not served): a circle kept on its map until removed.
package com.amap.api.maps.model;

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
