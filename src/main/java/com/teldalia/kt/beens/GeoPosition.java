package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 经纬度点（构造参数先经度后纬度）
 */
public class GeoPosition implements Serializable {

	private static final long serialVersionUID = 1L;
	private double lon;
	private double lat;

	public GeoPosition(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}

	public double getLat() {
		return lat;
	}
}
