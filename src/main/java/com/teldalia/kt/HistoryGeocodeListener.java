package com.teldalia.kt;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.utils.AddressCache;

/**
 * The address of the selected track point: shown and kept for the position.
 */
class HistoryGeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    private final ActivityHistoryLocationAMap_old activity;

    HistoryGeocodeListener(ActivityHistoryLocationAMap_old activity) {
        this.activity = activity;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != 0 || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        com.amap.api.services.core.LatLonPoint point = result.getRegeocodeQuery().getPoint();
        AddressCache.saveAddress(activity, String.valueOf(point.getLatitude()) + point.getLongitude(), address);
        activity.addressText.setText(address);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
