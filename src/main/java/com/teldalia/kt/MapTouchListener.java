package com.teldalia.kt;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * A tap on a track point goes there.
 */
class MapTouchListener implements AMap.OnMarkerClickListener {
    private final ActivityHistoryLocationAMap_line activity;

    MapTouchListener(ActivityHistoryLocationAMap_line activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker instanceof Marker) {
            activity.onMapPointTapped(marker.getPosition());
            return true;
        }
        return false;
    }
}
