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
            fragment.locationMarker.l();
        } else {
            if (fragment.openSetTime()) {
                fragment.wifiHandler.sendEmptyMessage(MainAMapWifiHandler.MSG_WIFI_REFRESH);
            } else {
                fragment.locationMarker.a(fragment.selectedChild.getName());
                fragment.locationMarker.b(fragment.addressText.getText().toString());
                fragment.locationMarker.k();
            }
        }
        return true;
    }
}
