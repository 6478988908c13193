/*
 * Sends a list of location marks to the server under code 9055 as a JSON array. Each mark becomes
 * one object with its position, type, a fixed coordinate type of 4 and a nested notice block.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.LocationAlertData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocAlertSetReq extends Packet {
	public static final String CMD = "C_LOC_MARK";
	/**
	 * Defaults to an empty list, which encodes as []; the list constructor may replace it with
	 * null, which also encodes as [].
	 */
	private List<LocationAlertData> locAlert  = new ArrayList<>();

	public LocAlertSetReq() {
		super(9055, CMD);
	}

    @Override
    protected String encodeArgs() {
		JSONObject jo = null;
		JSONArray ja = new JSONArray();
		try {
			if (locAlert != null && locAlert.size() > 0){
				for(int i =0;i < locAlert.size() ;i++) {
					jo = new JSONObject();
					jo.put("wearerId",locAlert.get(i).wearID);
					jo.put("name",locAlert.get(i).name);
					jo.put("lat",locAlert.get(i).lat);
					jo.put("lon",locAlert.get(i).lon);
					jo.put("locationType",locAlert.get(i).markType);
					jo.put("coordinateType",4);
					JSONObject  sub = new JSONObject();
					sub.put("enabled",locAlert.get(i).notice.enabled);
					sub.put("inTime",locAlert.get(i).notice.inTime);
					// Only marks of type 2 carry an out time; other types send only the in time.
					if(locAlert.get(i).markType == 2){
						sub.put("outTime",locAlert.get(i).notice.outTime);
					}
					sub.put("noticeTrigger",locAlert.get(i).notice.weekSwh);
					sub.put("deviation",locAlert.get(i).notice.radies);
					jo.put("notice",sub);
					ja.put(jo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // The array is appended straight after the code, for example &9055&[{...},{...}], or
        // &9055&[] when there are no marks.
        return String.format("&%s&%s",9055,ja);
    }

	public LocAlertSetReq(List<LocationAlertData> locAlert) {
		super(9055, CMD);
		this.locAlert = locAlert;
	}

    @Override
	protected Packet dup() {
		return this;
	}
}
