package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 手表的在线状态与型号版本
 */
public class ChildStatus implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imei;
	private int relationship;
	private int online;
	private int enabled;
	private String deviceModel = "";   // 型号，如 kt01w
	private String deviceVersion = ""; // 软件版本，以型号开头

	public ChildStatus(String imei, int relationship, int online, int enabled) {
		this.imei = imei;
		this.relationship = relationship;
		this.online = online;
		this.enabled = enabled;
	}

	public String getImei() {
		return imei;
	}

	public int getRelationship() {
		return relationship;
	}

	public int getOnline() {
		return online;
	}

	public int getEnabled() {
		return enabled;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel == null ? "" : deviceModel;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion == null ? "" : deviceVersion;
	}

	/** 型号（同 getDeviceModel） */
	public String getModel() {
		return deviceModel;
	}

	/** 软件版本（同 getDeviceVersion） */
	public String getsVer() {
		return deviceVersion;
	}
}
