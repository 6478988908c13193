package com.teldalia.kt.fragment;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.beens.GeoPosition;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.beens.PositionTo;
import com.teldalia.kt.data.DataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket answers for the places list: the wifi the watch knows become places (at the watch's last
 * position until amended); a deletion ends the wait. The list and its addresses are then refreshed.
 */
class PositionSocketHandler extends Handler {
	private final Position2Fragment fragment;

	PositionSocketHandler(Position2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null) {
			return;
		}
		String action = msg.getData().getString("action");
		if ("com.teldalia.kt.trackerwifiget".equals(action) && "0".equals(msg.getData().getString("status"))) {
			DataManager data = DataManager.getInstance(fragment.getActivity());
			String imei = fragment.child.getImei();
			LocationInfo last = data.getLocation(imei);
			try {
				JSONArray list = new JSONObject(msg.getData().getString("msg")).optJSONArray("data");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject wifi = list.getJSONObject(i);
					PositionTo place = new PositionTo();
					place.setImei(imei);
					place.setMac(wifi.optString("mac"));
					place.setSsid(wifi.optString("ssid"));
					place.setName(wifi.optString("ssid"));
					place.setPosition(new GeoPosition(last.getLongitude(), last.getLatitude()));
					data.savePositionForReportWifi(place, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fragment.parseAddresses();
		} else if ("com.teldalia.kt.locmarkdel".equals(action)) {
			if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			fragment.parseAddresses();
		}
	}
}
