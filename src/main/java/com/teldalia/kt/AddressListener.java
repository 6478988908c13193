package com.teldalia.kt;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.teldalia.kt.utils.AddressCache;

/**
 * Shows the address found for the selected watch and keeps it under its position's key.
 */
class AddressListener implements GeocodeSearch.OnGeocodeSearchListener {
    private final ActivityAllTrackerLocationAMap activity;

    AddressListener(ActivityAllTrackerLocationAMap activity) {
        this.activity = activity;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != 0 || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        activity.addressText.setText(address);
        activity.lastAddress = address;
        com.amap.api.services.core.LatLonPoint point = result.getRegeocodeQuery().getPoint();
        AddressCache.saveAddress(activity, point.getLatitude() + "" + point.getLongitude(), address);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
