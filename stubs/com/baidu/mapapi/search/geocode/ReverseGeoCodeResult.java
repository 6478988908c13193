// Stand-in for the Baidu map SDK (not served): a reverse geocode answer; the address is made from the coordinates.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;

    ReverseGeoCodeResult(LatLng location) {
        this.location = location;
    }

    public String getAddress() {
        return String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
    }

    public String getBusinessCircle() {
        return "";
    }

    public String getSematicDescription() {
        return "";
    }

    public List<PoiInfo> getPoiList() {
        return new ArrayList<PoiInfo>();
    }
}
