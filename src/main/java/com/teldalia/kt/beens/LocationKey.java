package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 手表状态，由手表上报的状态串解析而来。状态串每位一项：
 * 0 位置跟踪, 1 碰撞检测, 2 脱落检测, 3 佩戴(1 脱下), 4 计步, 5 第三项开关, 6 第四项开关,
 * 7 定位开关, 8-10 电量百分比, 12-14 定位方式, 15-18 定位间隔(分钟)。缺的位按 0 处理。
 */
public class LocationKey implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imei;
	private String status;
	private int trackState;
	private int hitState;
	private int fallState;
	private int wearState;
	private int stepState;
	private int thirdItemState;
	private int fourthItemState;
	private int locationState;
	private int battery;
	private int locationType;
	private int interval;
	private int watchEnable;

	public LocationKey() {
		this("", "");
	}

	public LocationKey(String status, String imei) {
		this.status = status == null ? "" : status;
		this.imei = imei;
		trackState = digit(0);
		hitState = digit(1);
		fallState = digit(2);
		wearState = digit(3);
		stepState = digit(4);
		thirdItemState = digit(5);
		fourthItemState = digit(6);
		locationState = digit(7);
		battery = number(8, 11);
		locationType = number(12, 15);
		interval = number(15, 19);
	}

	private int digit(int index) {
		return number(index, index + 1);
	}

	private int number(int start, int end) {
		if (status.length() < end) {
			return 0;
		}
		try {
			return Integer.parseInt(status.substring(start, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getImei() {
		return imei;
	}

	public String getStatus() {
		return status;
	}

	public int getTrackState() {
		return trackState;
	}

	public int getHitState() {
		return hitState;
	}

	public int getFallState() {
		return fallState;
	}

	public int getWearState() {
		return wearState;
	}

	public int getStepState() {
		return stepState;
	}

	public int getThirdItemState() {
		return thirdItemState;
	}

	public int getFourthItemState() {
		return fourthItemState;
	}

	public int getLocationState() {
		return locationState;
	}

	public int getBattery() {
		return battery;
	}

	public int getBatteryPercent() {
		return battery;
	}

	public int getPower() {
		return battery;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public int getInterval() {
		return interval;
	}

	public int getWatchEnable() {
		return watchEnable;
	}

	public void setWatchEnable(int watchEnable) {
		this.watchEnable = watchEnable;
	}
}
