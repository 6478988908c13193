package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 家的位置
 */
public class HomeLoc implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imei;
	private String name;
	private double lat;
	private double lon;
	private String id;
	private String wearerId;

	public HomeLoc(String imei, String name, double lat, double lon, String id, String wearerId) {
		this.imei = imei;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.id = id;
		this.wearerId = wearerId;
	}

	public String getImei() {
		return imei;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWearerId() {
		return wearerId;
	}

	public void setWearerId(String wearerId) {
		this.wearerId = wearerId;
	}
}
