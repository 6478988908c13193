package com.teldalia.kt.beens;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 手表的一次定位。time 是手表上报的时间串 yyMMddHHmmss。
 * locationType: 0 GPS, 1 基站(AGPS), 2 WIFI。
 */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String imei;
	private String time = "";
	private double latitude;
	private double longitude;
	private int locationType;
	private int sourceType;
	private int positionCode;
	private int timeCode;
	private int watchEnable;
	private int radius = 20;
	private String address = "";

	public LocationInfo() {
	}

	public LocationInfo(String imei, String time, double longitude, double latitude, int locationType, int sourceType,
			int positionCode, int timeCode, int watchEnable, String address) {
		this.imei = imei;
		this.time = time;
		this.longitude = longitude;
		this.latitude = latitude;
		this.locationType = locationType;
		this.sourceType = sourceType;
		this.positionCode = positionCode;
		this.timeCode = timeCode;
		this.watchEnable = watchEnable;
		this.address = address;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/** 定位时间（毫秒），时间串无效时为 0 */
	public long getTimeMillis() {
		if (time == null || time.length() < 12) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyMMddHHmmss", Locale.US).parse(time.substring(0, 12)).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public long getTimestamp() {
		return getTimeMillis();
	}

	public long getLocationTime() {
		return getTimeMillis();
	}

	/** 时间串的可读形式 yyyy-MM-dd HH:mm:ss */
	public String getTimeText() {
		long millis = getTimeMillis();
		if (millis == 0) {
			return time;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLat() {
		return latitude;
	}

	public void setLat(double lat) {
		this.latitude = lat;
	}

	public double getLng() {
		return longitude;
	}

	public void setLng(double lng) {
		this.longitude = lng;
	}

	public double getLon() {
		return longitude;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	/** 定位方式（同 getLocationType） */
	public int getType() {
		return locationType;
	}

	public int getLocType() {
		return locationType;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(int positionCode) {
		this.positionCode = positionCode;
	}

	public int getTimeCode() {
		return timeCode;
	}

	public void setTimeCode(int timeCode) {
		this.timeCode = timeCode;
	}

	public int getWatchEnable() {
		return watchEnable;
	}

	public void setWatchEnable(int watchEnable) {
		this.watchEnable = watchEnable;
	}

	public int getRadius() {
		return radius;
	}

	/** 精度（米），非数字时保持 20 */
	public void setRadius(String radius) {
		try {
			this.radius = (int) Double.parseDouble(radius);
		} catch (Exception e) {
			this.radius = 20;
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
