package com.teldalia.kt;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.utils.AddressCache;

/**
 * The address of the walking child's point: kept for the position and shown on the child.
 */
class ReverseGeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    private final ActivityHistoryLocationAMap_new activity;

    ReverseGeocodeListener(ActivityHistoryLocationAMap_new activity) {
        this.activity = activity;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != 0 || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        com.amap.api.services.core.LatLonPoint point = result.getRegeocodeQuery().getPoint();
        AddressCache.saveAddress(activity, "" + point.getLatitude() + point.getLongitude(), address);
        if (activity.currentMarker != null) {
            activity.updateMarkerText(address);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
