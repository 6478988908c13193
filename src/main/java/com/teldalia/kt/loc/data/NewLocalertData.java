/*
 * Frequent-place record for one IMEI and wearer, with display order, coordinates, coordinate
 * system, address and optional Wi-Fi MAC and SSID. Four constructors cover the cases with or
 * without an id and with or without Wi-Fi data. Each constructor parses the wearer id string into
 * a long. Equality depends only on id, so a record without an id matches nothing but itself.
 */
package com.teldalia.kt.loc.data;

public class NewLocalertData {
	/** 数据库自增长字段 */
	public String id;
	/** 排列顺序 */
	public int order;
	/** 常用地点名称 */
	public String name;
	/** 当前IMEI */
	public String imei;
	/** 被监护人id */
	public long wearerId;
	/** 经度 */
	public double longitude;
	/** 纬度 */
	public double latitude;
	/** 坐标系 */
	public int coordinateType;
	/** 地址 */
	public String address;
	/** 当前记录创建时间 */
	public String createdTime;
	/** 当前记录最后修改时间 */
	public String lastUpdatedTime;
	/** 当前设备MAC */
	public String mac;
	/** 当前设备wifi SSID */
	public String ssid;
	/** 圈圈范围 */
	public String deviation;
	/** 显示图标 */
	public int type;

	public NewLocalertData(int order, String name, String imei, String wearerId, double longitude, double latitude, int coordinateType, String address, String mac, String ssid) {
		this.order = order;
		this.name = name;
		this.imei = imei;
		// Long.valueOf needs a decimal string, e.g. "123" gives 123L, while "" or null throws
		// NumberFormatException and aborts construction.
		this.wearerId = Long.valueOf(wearerId);
		this.longitude = longitude;
		this.latitude = latitude;
		this.coordinateType = coordinateType;
		this.address = address;
		this.mac = mac;
		this.ssid = ssid;
	}

	public NewLocalertData(String id, int order, String name, String imei, String wearerId, double longitude, double latitude, int coordinateType, String address, String mac, String ssid) {
		this.order = order;
		this.id = id;
		this.name = name;
		this.imei = imei;
		this.wearerId = Long.valueOf(wearerId);
		this.longitude = longitude;
		this.latitude = latitude;
		this.coordinateType = coordinateType;
		this.address = address;
		this.mac = mac;
		this.ssid = ssid;
	}

	/**
	 * Forms without mac and ssid leave both null, and forms without an id leave it null as well.
	 */
	public NewLocalertData(int order, String name, String imei, String wearerId, double longitude, double latitude, int coordinateType, String address) {
		this.order = order;
		this.name = name;
		this.imei = imei;
		this.wearerId = Long.valueOf(wearerId);
		this.longitude = longitude;
		this.latitude = latitude;
		this.coordinateType = coordinateType;
		this.address = address;
	}

	public NewLocalertData(String id, int order, String name, String imei, String wearerId, double longitude, double latitude, int coordinateType, String address) {
		this.id = id;
		this.order = order;
		this.name = name;
		this.imei = imei;
		this.wearerId = Long.valueOf(wearerId);
		this.longitude = longitude;
		this.latitude = latitude;
		this.coordinateType = coordinateType;
		this.address = address;
	}

	/**
	 * Equal when it is the same object, or when both are NewLocalertData sharing a non-null id.
	 * For example, two records with id "7" are equal whatever their names or coordinates.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o || (o instanceof NewLocalertData && this.id != null && this.id.equals(((NewLocalertData) o).id))){
			return true;
		}
		return false;
	}
}
