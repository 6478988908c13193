package com.teldalia.kt.beens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手表上报的 WIFI 热点（ssid、mac），和一次 WIFI 定位：定位点与当时看到的全部热点（list）。
 */
public class LocationMark implements Serializable {

	private static final long serialVersionUID = 1L;
	public String imei;
	public String ssid;
	public String mac;
	/** 显示名（热点为 ssid） */
	public String name;
	public double lat;
	public double lon;
	public List<LocationMark> list = new ArrayList<LocationMark>();

	/**
	 * 解析手表上报的热点数组 [{"ssid":..,"mac":..}, ...]，缺项为 ""。
	 */
	public static ArrayList<LocationMark> parsePushJson2(String json) {
		ArrayList<LocationMark> marks = new ArrayList<LocationMark>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				LocationMark mark = new LocationMark();
				mark.ssid = item.optString("ssid", "");
				mark.mac = item.optString("mac", "");
				mark.name = mark.ssid;
				marks.add(mark);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return marks;
	}

	/**
	 * 一次 WIFI 定位：手表 imei、定位点（location 为空时为 0）和这些热点。
	 */
	public static LocationMark getTldLocation(ArrayList<LocationMark> marks, String imei, LocationInfo location) {
		LocationMark tld = new LocationMark();
		tld.imei = imei;
		if (location != null) {
			tld.lat = location.getLatitude();
			tld.lon = location.getLongitude();
		}
		tld.list.addAll(marks);
		return tld;
	}
}
