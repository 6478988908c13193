package com.teldalia.kt.beens;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史轨迹上的一个点。按定位时间排序。
 * 轨迹数据是 JSON 数组，每项 {"i":时间 yyMMddHHmmss,"u":纬度,"o":经度,"t":定位方式,"radius":精度,"address":地址}。
 */
public class HistoryPoint implements Comparable<HistoryPoint> {

	/** 标记图标，各点共用 */
	public static BitmapDescriptor icon;
	public static BitmapDescriptor defaultIcon;

	public LocationInfo location;
	public LatLng latLng;
	/** 随标记保存的对象（这个点本身） */
	public Object markerObject;

	public HistoryPoint(LocationInfo location) {
		this.location = location;
		this.latLng = new LatLng(location.getLatitude(), location.getLongitude());
		this.markerObject = this;
	}

	/** 解析轨迹数据，坐标为 0 的点跳过 */
	public static ArrayList<HistoryPoint> parse(String data) {
		ArrayList<HistoryPoint> points = new ArrayList<HistoryPoint>();
		if (data == null || data.length() == 0) {
			return points;
		}
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				LocationInfo location = new LocationInfo();
				location.setImei(item.optString("imei"));
				location.setTime(item.optString("i"));
				location.setLatitude(item.optDouble("u", 0));
				location.setLongitude(item.optDouble("o", 0));
				location.setLocationType(item.optInt("t", 0));
				location.setRadius(item.optString("radius", "20"));
				location.setAddress(item.optString("address"));
				if (location.getLatitude() == 0 && location.getLongitude() == 0) {
					continue;
				}
				points.add(new HistoryPoint(location));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return points;
	}

	public static List<HistoryPoint> parseList(String data) {
		return parse(data);
	}

	@Override
	public int compareTo(HistoryPoint another) {
		return location.getTime().compareTo(another.location.getTime());
	}
}
