package com.teldalia.kt;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

/**
 * The phone's own position: kept as the pending position, then the map measures the watch against
 * it (or moves the watch to it when they are together).
 */
class MainAMapLocationListener implements AMapLocationListener {
    private final MainAMapFragment fragment;

    MainAMapLocationListener(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0 || fragment.getActivity() == null) {
            return;
        }
        MainAMapFragment.PendingLocation pending = fragment.new PendingLocation();
        pending.latLng = new LatLng(location.getLatitude(), location.getLongitude());
        pending.address = fragment.addressText == null ? "" : fragment.addressText.getText().toString();
        fragment.pendingLocation = pending;
        fragment.showMessageText(fragment.imei);
    }
}
