package com.teldalia.kt.fragment;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.beens.PositionTo;
import com.teldalia.kt.data.DataManager;

/**
 * The address found for a place is kept on the place at that position and shown.
 */
class PositionGeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
	private final Position2Fragment fragment;

	PositionGeocodeListener(Position2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode != 0 || result == null || result.getRegeocodeAddress() == null || fragment.getActivity() == null) {
			return;
		}
		LatLonPoint point = result.getRegeocodeQuery().getPoint();
		String address = result.getRegeocodeAddress().getFormatAddress();
		for (PositionTo place : fragment.positions) {
			if (place.getPosition() != null && place.getPosition().getLatitude() == point.getLatitude()
					&& place.getPosition().getLongitude() == point.getLongitude()) {
				place.setAddress(address);
				DataManager.getInstance(fragment.getActivity()).savePositionTo(place, place.isChecked());
			}
		}
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
