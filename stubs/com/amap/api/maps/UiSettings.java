// Stand-in for the AMap SDK (not served): map UI switches (e..i: shrunk names); accepted and not acted on.
package com.amap.api.maps;

public final class UiSettings extends j {
    UiSettings() {
    }

    /** setRotateGesturesEnabled */
    public void e(boolean enabled) {
    }

    /** setTiltGesturesEnabled */
    public void f(boolean enabled) {
    }

    /** setZoomGesturesEnabled */
    public void g(boolean enabled) {
    }

    /** setScrollGesturesEnabled */
    public void h(boolean enabled) {
    }

    /** setAllGesturesEnabled */
    public void i(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
