// Stand-in for the Baidu map SDK (not served): v2 overlay of search places (the stand-in search finds none).
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends ItemizedOverlay<OverlayItem> {
    private final List<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

    public PoiOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    public MKPoiInfo getPoi(int index) {
        return index >= 0 && index < pois.size() ? pois.get(index) : null;
    }
}
