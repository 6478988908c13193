// Stand-in for the AMap SDK (not served): an area of interest of a reverse geocoded address (never produced here).
package com.amap.api.services.geocoder;

public class AoiItem {
    private final String aoiName;

    public AoiItem(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
