package com.teldalia.kt;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * The phone's own position on the Baidu main map: kept as the compass data and shown with the
 * watch's position, the compass pointing from the phone to the watch.
 */
class MapLocationListener implements BDLocationListener {
    private final MainBDFragment fragment;

    MapLocationListener(MainBDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || fragment.currentPoint == null || fragment.getActivity() == null) {
            return;
        }
        if (fragment.locationData == null) {
            fragment.locationData = new LocationData();
        }
        fragment.locationData.latitude = location.getLatitude();
        fragment.locationData.longitude = location.getLongitude();
        GeoPoint phone = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
        fragment.showCompassOverlay(fragment.currentPoint, phone);
    }
}
