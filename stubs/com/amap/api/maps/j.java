// Stand-in for the AMap SDK (not served): the shrunk UiSettings face (j); switches are accepted and not acted on.
package com.amap.api.maps;

public class j {
    j() {
    }

    /** setLogoPosition */
    public void a(int position) {
    }

    /** setScaleControlsEnabled */
    public void a(boolean enabled) {
    }

    /** setZoomControlsEnabled */
    public void b(boolean enabled) {
    }
}
