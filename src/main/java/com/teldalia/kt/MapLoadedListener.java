package com.teldalia.kt;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * A tap on a track point shows its time and address.
 */
class MapLoadedListener implements AMap.OnMarkerClickListener {
    private final ActivityHistoryLocationAMap_new activity;

    MapLoadedListener(ActivityHistoryLocationAMap_new activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (activity.markers == null || !(marker instanceof Marker)) {
            return false;
        }
        int index = activity.markers.indexOf(marker);
        if (index < 0 || index >= activity.historyPoints.size()) {
            return false;
        }
        activity.showMarkerAddress(activity.historyPoints.get(index), marker);
        marker.showInfoWindow();
        return true;
    }
}
