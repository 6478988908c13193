// Stand-in for the AMap SDK (not served): the shrunk Marker face (m): c() destroy, d() remove, both take it off the map.
package com.amap.api.maps.model;

import java.util.List;

public class m {
    final List<Object> owner;

    m(List<Object> owner) {
        this.owner = owner;
    }

    /** destroy */
    public void c() {
        owner.remove(this);
    }

    /** remove */
    public void d() {
        owner.remove(this);
    }
}
