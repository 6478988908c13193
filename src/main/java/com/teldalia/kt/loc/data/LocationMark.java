/*
 * Saved frequent place for a wearer. It holds a name, coordinates, category, icon and alert
 * settings, or, for marks returned by the cloud, an id plus a Wi-Fi list. Each of the four
 * constructors fills a different subset. Fields a constructor skips keep their Java defaults, e.g.
 * enabled false, deviation 0 and notice null.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

/**
 * 常用位置
 */
public class LocationMark {
	public long id;
	/** 被监护人id */
	public String wearerId;
	/** 名称 */
	public String name;
	/** 经纬度 */
	public double lat;
	public double lon;

	/** 常用地点分类（学校，公司....） */
	public int markType;
	/** 地址 */
	public String address;
	/** 到达提醒 */
	public boolean enabled;

	public long alertID;
	/** 上次提醒 */
	public String lastUpdateTime;
	/** 偏移值 */
	public int deviation;
	/** 常用图标 */
	public int markIcon;
	public int swh;
	public int locationType;
	public notice notice;
	/** 云返回的常用地点 */
	public long locationMarkID;
	public List<WiFiData> wifis;

	/**
	 * Basic form with an enabled flag and icon; deviation stays 0 and notice stays null.
	 */
	public LocationMark(long alertID, String wearerId, String name, double lat, double lon, int markType, String address, boolean enabled, int markIcon) {
		this.alertID = alertID;
		this.wearerId = wearerId;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.markType = markType;
		this.address = address;
		this.enabled = enabled;
		this.markIcon = markIcon;
	}

	/**
	 * Takes a deviation value instead of an enabled flag and icon, so enabled stays false and
	 * markIcon stays 0.
	 */
	public LocationMark(long alertID, String wearerId, String name, double lat, double lon, int markType, String address, int deviation) {
		this.alertID = alertID;
		this.wearerId = wearerId;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.markType = markType;
		this.address = address;
		this.deviation = deviation;
	}

	/**
	 * Same as the nine-argument form plus a notice object; deviation stays 0.
	 */
	public LocationMark(long alertID, String wearerId, String name, double lat, double lon, int markType, String address, boolean enabled, notice notice, int markIcon) {
		this.alertID = alertID;
		this.wearerId = wearerId;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.markType = markType;
		this.address = address;
		this.enabled = enabled;
		this.notice = notice;
		this.markIcon = markIcon;
	}

	/**
	 * Wi-Fi form: the coordinates and alertID stay 0, and the list is stored by reference rather
	 * than copied.
	 */
	public LocationMark(String wearerId, String name, long locationMarkID, List<WiFiData> list) {
		this.wearerId = wearerId;
		this.name = name;
		this.locationMarkID = locationMarkID;
		this.wifis = list;
	}

	/**
	 * Returns the stored reference in both branches, so callers may get null and will see changes
	 * made through the list.
	 */
	public List<WiFiData> getWifis() {
		return this.wifis == null ? null : this.wifis;
	}

	public void setWifis(List<WiFiData> list) {
		this.wifis = list;
	}
}
