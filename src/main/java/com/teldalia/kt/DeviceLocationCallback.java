package com.teldalia.kt;

import com.teldalia.kt.utils.LocationNotifier;
import com.teldalia.kt.beens.LocationInfo;

/**
 * A new place of a watch goes to the Baidu main map.
 */
class DeviceLocationCallback implements LocationNotifier.LocationCallback {
	private final MainBDFragment fragment;

	DeviceLocationCallback(MainBDFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLocation(LocationInfo location, String imei) {
		if (fragment.getActivity() != null) {
			fragment.updateLocation(location, imei);
		}
	}
}
