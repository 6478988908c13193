package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 省电模式：模式、定位间隔（秒）、休眠时段（HHmm）与休眠开关
 */
public class PowerMode implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imei;
	private int mode;
	private int interval;
	private String startTime = "2200";
	private String endTime = "0700";
	private int sleepEnable;

	public PowerMode() {
	}

	public PowerMode(String imei, int mode, int interval, String startTime, String endTime, int sleepEnable) {
		this.imei = imei;
		this.mode = mode;
		this.interval = interval;
		this.startTime = startTime;
		this.endTime = endTime;
		this.sleepEnable = sleepEnable;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getSleepEnable() {
		return sleepEnable;
	}

	public void setSleepEnable(int sleepEnable) {
		this.sleepEnable = sleepEnable;
	}

	@Override
	public String toString() {
		return "PowerMode[" + imei + "," + mode + "," + interval + "," + startTime + "-" + endTime + "," + sleepEnable + "]";
	}
}
