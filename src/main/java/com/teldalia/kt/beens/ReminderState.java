package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 到达提醒的状态：最近一次提醒的热点与时间
 */
public class ReminderState implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imei;
	private String mac;
	private boolean active;
	private long time;

	public ReminderState(String imei, String mac, boolean active, long time) {
		this.imei = imei;
		this.mac = mac;
		this.active = active;
		this.time = time;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
