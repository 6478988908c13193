package com.teldalia.kt.loc.data;

/**
 * 家/学校提醒（locationType 1 家 2 学校）. The query replies carry wearerId and locationType; the
 * screens build it with wearID and markType, which the set/update requests send.
 */
public class LocationAlertData {
	public String id;
	public String wearerId;
	public String wearID;
	public String name;
	public String address;
	public int locationType;
	public int markType;
	public double lat;
	public double lon;
	public notice notice;

	public LocationAlertData(String wearID, String name, String address, int markType, double lat, double lon,
							 notice notice) {
		this.wearID = wearID;
		this.wearerId = wearID;
		this.name = name;
		this.address = address;
		this.markType = markType;
		this.locationType = markType;
		this.lat = lat;
		this.lon = lon;
		this.notice = notice;
	}

	public LocationAlertData(String id, String wearID, String name, String address, int markType, double lat,
							 double lon, notice notice) {
		this(wearID, name, address, markType, lat, lon, notice);
		this.id = id;
	}
}
