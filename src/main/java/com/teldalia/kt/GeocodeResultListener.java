package com.teldalia.kt;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.utils.AddressCache;

/**
 * The address of a track point: shown on the walking child and kept for the position.
 */
class GeocodeResultListener implements GeocodeSearch.OnGeocodeSearchListener {
    private final ActivityHistoryLocationAMap_line activity;

    GeocodeResultListener(ActivityHistoryLocationAMap_line activity) {
        this.activity = activity;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != 0 || result == null || result.getRegeocodeAddress() == null || activity.walkingMarker == null) {
            return;
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        com.amap.api.services.core.LatLonPoint point = result.getRegeocodeQuery().getPoint();
        AddressCache.saveAddress(activity, point.getLatitude() + "" + point.getLongitude(), address);
        activity.updateMarkerText(address);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
