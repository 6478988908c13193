/*
 * Holds a device's scheduled boot and shutdown setting, which defaults to enabled with boot at
 * 0500 and shutdown at 2200 as four-digit time strings.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.sm.data.JSONResponseData;

public class AutoPowerResponseData extends JSONResponseData{
	public int enable = 1;
	public String week;
	public String bootTime = "0500";
	public String shutdownTime = "2200";
	public String imei;
	
	public void setEnable(int enable) {
		this.enable = enable;
	}
	/**
	 * setStartTime and setStopTime write bootTime and shutdownTime, so the setter names differ
	 * from the fields they change.
	 */
	public void setStartTime(String startTime) {
		this.bootTime = startTime;
	}
	public void setStopTime(String stopTime) {
		this.shutdownTime = stopTime;
	}
	public void setWeekTime(String weekTime) {
		this.week = weekTime;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
}
