package com.teldalia.kt;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.utils.AddressCache;

/**
 * The address of a tapped track point: shown on its marker and kept for the position.
 */
class GeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    private final ActivityHistoryLocationAMap_new activity;

    GeocodeListener(ActivityHistoryLocationAMap_new activity) {
        this.activity = activity;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != 0 || result == null || result.getRegeocodeAddress() == null || activity.selectedMarker == null) {
            return;
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        com.amap.api.services.core.LatLonPoint point = result.getRegeocodeQuery().getPoint();
        AddressCache.saveAddress(activity, "" + point.getLatitude() + point.getLongitude(), address);
        activity.selectedMarker.setSnippet(address);
        activity.selectedMarker.showInfoWindow();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
