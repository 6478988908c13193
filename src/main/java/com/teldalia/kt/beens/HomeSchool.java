package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 家和学校的位置与提醒时间（时间为 HHmm 串，noticeTrigger 为周一到周日的 0/1 串）
 */
public class HomeSchool implements Serializable {

	private static final long serialVersionUID = 1L;
	private String wearerId;
	private String homeId;
	private String schoolId;
	private double homeLat;
	private double homeLon;
	private double schoolLat;
	private double schoolLon;
	private String homeAddresss;
	private String schoolAddress;
	private String timeToHome = "1800";
	private String timeToSchool = "0800";
	private String timeOffSchool = "1700";
	private int deviation = 100;
	private String noticeTrigger = "1111100";
	private int switcher;
	private int status;
	private int coordinateType;
	private String lastUpdateTime;

	public String getWearerId() {
		return wearerId;
	}

	public void setWearerId(String wearerId) {
		this.wearerId = wearerId;
	}

	public String getHomeId() {
		return homeId;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public double getHomeLat() {
		return homeLat;
	}

	public void setHomeLat(double homeLat) {
		this.homeLat = homeLat;
	}

	public double getHomeLon() {
		return homeLon;
	}

	public void setHomeLon(double homeLon) {
		this.homeLon = homeLon;
	}

	public double getSchoolLat() {
		return schoolLat;
	}

	public void setSchoolLat(double schoolLat) {
		this.schoolLat = schoolLat;
	}

	public double getSchoolLon() {
		return schoolLon;
	}

	public void setSchoolLon(double schoolLon) {
		this.schoolLon = schoolLon;
	}

	public String getHomeAddresss() {
		return homeAddresss;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddresss = homeAddress;
	}

	public String getSchoolAddress() {
		return schoolAddress;
	}

	public void setSchoolAddress(String schoolAddress) {
		this.schoolAddress = schoolAddress;
	}

	public String getTimeToHome() {
		return timeToHome;
	}

	public void setTimeToHome(String timeToHome) {
		this.timeToHome = timeToHome;
	}

	public String getTimeToSchool() {
		return timeToSchool;
	}

	public void setTimeToSchool(String timeToSchool) {
		this.timeToSchool = timeToSchool;
	}

	public String getTimeOffSchool() {
		return timeOffSchool;
	}

	public void setTimeOffSchool(String timeOffSchool) {
		this.timeOffSchool = timeOffSchool;
	}

	public int getDeviation() {
		return deviation;
	}

	public void setDeviation(int deviation) {
		this.deviation = deviation;
	}

	public String getNoticeTrigger() {
		return noticeTrigger;
	}

	public void setNoticeTrigger(String noticeTrigger) {
		this.noticeTrigger = noticeTrigger;
	}

	/** 提醒开关，1 开 */
	public int getSwitcher() {
		return switcher;
	}

	public void setSwitcher(int switcher) {
		this.switcher = switcher;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCoordinateType() {
		return coordinateType;
	}

	public void setCoordinateType(int coordinateType) {
		this.coordinateType = coordinateType;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
