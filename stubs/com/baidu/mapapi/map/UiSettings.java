// Stand-in for the Baidu map SDK (not served): v3 gesture switches, accepted and not acted on.
package com.baidu.mapapi.map;

public final class UiSettings {
    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
