/*
 * Location fix with longitude in o and latitude in u, a LatLng built lazily from them, and a
 * location type parsed from the text field t.
 */
package com.teldalia.kt.loc.data;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class LocTypeData {
	/** 经度 */
	public double o;
	/** 纬度 */
	public double u;
	public int locType;
	public String address;
	public String bldgname;
	public String floor;
	public String indoor;
	public String radius;
	public String bldgid;
	/** 定位时间，地图页显示 */
	public String provider;
	public String i;
	/** 定位类型文本，由 getLocType() 解析 */
	public String t;
	public String signal = "0";
	public List<WiFiData> wifi;
	public int wt = 0;

	public LocTypeData(int locType, double lon, double lat) {
		this.locType = locType;
		this.o = lon;
		this.u = lat;
	}

	public LocTypeData(double lon, double lat) {
		this.o = lon;
		this.u = lat;
	}

	public double getLat() {
		return this.u;
	}

	public LatLng mLatLng;
	/**
	 * Built once and cached, so a later change to o or u is not reflected because mLatLng is
	 * reused.
	 */
	public LatLng getLatLng() {
		if(mLatLng == null){
			mLatLng = new LatLng(this.u, this.o);
		}
		return mLatLng;
	}

	public double getLon() {
		return this.o;
	}

	/**
	 * Parses t on each call and overwrites locType with the result, e.g. t "3" gives 3. A null or
	 * empty t returns -1 and leaves locType as it was. A non-numeric t throws
	 * NumberFormatException.
	 */
	public int getLocType() {
		String t = this.t;
		if (t != null && t.length() > 0) {
			locType = Integer.valueOf(this.t);
			return Integer.valueOf(this.t);
		}
		return -1;
	}

	/**
	 * True when either coordinate is positive, so a fix at exactly 0,0 or with both values
	 * negative counts as having no data.
	 */
	public boolean isHasData() {
		return this.getLat() > 0 || this.getLon() > 0;
	}

}
