package com.teldalia.kt;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * A tap on the watch's marker opens or closes its info window; for a wifi fix the window names the
 * wifi, from which the position can be amended.
 */
class MainAMapMarkerClickListener implements AMap.OnMarkerClickListener {
    private final MainAMapFragment fragment;
    private boolean windowShown;

    MainAMapMarkerClickListener(MainAMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != fragment.locationMarker || fragment.locationMarker == null) {
            return false;
        }
        windowShown = !windowShown;
        if (!windowShown) {
            fragment.locationMarker.hideInfoWindow();
        } else {
            if (fragment.hasWifiLocation()) {
                fragment.wifiHandler.sendEmptyMessage(MainAMapWifiHandler.MSG_WIFI_REFRESH);
            } else {
                fragment.locationMarker.setTitle(fragment.selectedChild.getName());
                fragment.locationMarker.setSnippet(fragment.addressText.getText().toString());
                fragment.locationMarker.showInfoWindow();
            }
        }
        return true;
    }
}
