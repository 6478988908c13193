package com.teldalia.kt;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.utils.AddressCache;

/**
 * Shows the address found for the watch's position and keeps it under the position's key
 * (latitude then longitude), the key startLocating reads.
 */
class MainAMapGeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    private final MainAMapFragment fragment;

    MainAMapGeocodeListener(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != 0 || result == null || result.getRegeocodeAddress() == null || fragment.getActivity() == null) {
            return;
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        fragment.addressText.setText(address);
        if (fragment.currentLatLng != null) {
            AddressCache.saveAddress(fragment.activity, "" + fragment.currentLatLng.latitude + fragment.currentLatLng.longitude, address);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
