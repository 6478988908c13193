/*
 * Builds the request that uploads a list of location alerts. Each LocationAlertData becomes one
 * JSON object with a nested notice object, and the resulting array follows the 9057 id in the
 * argument string.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.LocationAlertData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocAlertUpdateReq extends Packet {

	/**
	 * Defaults to an empty list, which the list constructor can replace; encodeArgs sends an empty
	 * array when the list is null or empty.
	 */
	private List<LocationAlertData> locAlert = new ArrayList<>();

	public static final  String CMD = "U_LOC_MARK";

	public LocAlertUpdateReq() {
		super(9057, CMD);
	}

	@Override
	protected String encodeArgs() {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject;
		try {
			if(locAlert != null) {
				if (locAlert.size() > 0) {
					for (int i = 0; i < locAlert.size(); i++) {
						jsonObject = new JSONObject();
						jsonObject.put("id", locAlert.get(i).id);
						jsonObject.put("wearerId", locAlert.get(i).wearID);
						jsonObject.put("name", locAlert.get(i).name);
						jsonObject.put("lat", locAlert.get(i).lat);
						jsonObject.put("lon", locAlert.get(i).lon);
						jsonObject.put("locationType", locAlert.get(i).markType);
						jsonObject.put("address", locAlert.get(i).address);
						// Coordinate type is fixed at 4 for every entry, the same value
						// LocMarkSetReq uses by default.
						jsonObject.put("coordinateType", 4);
						JSONObject jsonObjectNotice = new JSONObject();
						jsonObjectNotice.put("enabled", locAlert.get(i).notice.enabled);
						jsonObjectNotice.put("inTime", locAlert.get(i).notice.inTime);
						jsonObjectNotice.put("outTime", locAlert.get(i).notice.outTime);
						jsonObjectNotice.put("noticeTrigger", locAlert.get(i).notice.weekSwh);
						jsonObjectNotice.put("noticeTrigger", locAlert.get(i).notice.weekSwh);
						jsonObjectNotice.put("deviation", locAlert.get(i).notice.radies);
						jsonObject.put("notice", jsonObjectNotice);
						jsonArray.put(jsonObject);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With a null or empty list the result is "&9057&[]"; if a JSONException stops the loop,
		// the entries already added to the array are still sent.
		return String.format("&%s&%s", 9057, jsonArray);
	}

	public LocAlertUpdateReq(List<LocationAlertData> locAlert) {
		super(9057,CMD);
		this.locAlert = locAlert;
	}


	@Override
	protected Packet dup() {
		return this;
	}

}
