/*
 * Home and school location alert settings for one device. Each of the three constructors fills one
 * subset of fields: home-only with ID strings, full home-and-school, or school-only. The LatLng
 * fields are computed once inside the constructors. Assigning homeLat, homeLon, schoolLat or
 * schoolLon afterwards does not update them, and the address setters change only the text.
 */
package com.teldalia.kt.loc.data;

import com.amap.api.maps.model.LatLng;

/**
 * 位置提醒
 * 
 */
public class LocationAlert {

	public int status = 0;
	/** 设备ID 手表ID */
	public String wearID;
	/** 设备IMEI */
	public String imei;
	public String jxtxID1;

	/** 家经纬度 **/
	public double homeLat;
	public double homeLon;

	/** 校经纬度 **/
	public double schoolLat;
	public double schoolLon;
	/**
	 * Null unless the constructor that was used takes school coordinates, which rules out the
	 * home-only form.
	 */
	public LatLng schoolLatLng;
	/**
	 * Null after the school-only constructor, which never sets home coordinates.
	 */
	public LatLng homeLatLng;

	/** 震动(0:关闭  1:震动) **/
	public String noticeTrigger;

	/** 家庭地址 **/
	public String homeAddresss;
/** 学校地址 **/
	public String schoolAddress;

	/** 家到达时间 **/
	public String inHomeTime;

	public String inSchoolTime;

	public String outSchoolTime;
/** 家学校开关(1:表示开  0:表示关闭) **/
	public int switcher;

	/** 蓝牙ID **/
	public String jxtxID2;

	/** 偏移值 **/
	public int deviation;

	/** 当前位置更新时间 **/
	public String lastUpdateTime;

	/**
	 * Home-only form: the school coordinates stay 0 and schoolLatLng stays null, and noticeTrigger
	 * and the school times stay null.
	 */
	public LocationAlert(String jxtxID1, String wearID, String imei, double homeLat, double homeLon, String homeAddresss, String inHomeTime, int switcher,
			String jxtxID2) {
		this.wearID = wearID;
		this.imei = imei;
		this.jxtxID1 = jxtxID1;
		this.homeLat = homeLat;
		this.homeLon = homeLon;
		this.homeAddresss = homeAddresss;
		this.inHomeTime = inHomeTime;
		this.switcher = switcher;
		this.homeLatLng = new LatLng(this.homeLat, this.homeLon);
	}

	/**
	 * Full form: both LatLng values are built from the given coordinate pairs, while jxtxID1 and
	 * jxtxID2 stay null.
	 */
	public LocationAlert(String wearID, String imei, double homeLat, double homeLon, double schoolLat, double schoolLon, String noticeTrigger, String homeAddresss,
			String inHomeTime, String schoolAddress, String inSchoolTime, String outSchoolTime, int switcher) {
		this.wearID = wearID;
		this.imei = imei;
		this.homeLat = homeLat;
		this.homeLon = homeLon;
		this.schoolLat = schoolLat;
		this.schoolLon = schoolLon;
		this.noticeTrigger = noticeTrigger;
		this.homeAddresss = homeAddresss;
		this.inHomeTime = inHomeTime;
		this.schoolAddress = schoolAddress;
		this.inSchoolTime = inSchoolTime;
		this.outSchoolTime = outSchoolTime;
		this.switcher = switcher;
		this.homeLatLng = new LatLng(this.homeLat, this.homeLon);
		this.schoolLatLng = new LatLng(this.schoolLat, this.schoolLon);
	}

	/**
	 * Writes the homeAddresss field; the coordinates and homeLatLng are kept as they were.
	 */
	public void setHomeAddress(String homeAddress) {
		this.homeAddresss = homeAddress;
	}

	public void setSchoolAddress(String schoolAddress) {
		this.schoolAddress = schoolAddress;
	}

	/**
	 * School-only form: wearID, imei and the home fields keep their defaults, so homeLatLng stays
	 * null and the switcher is 0.
	 */
	public LocationAlert(double schoolLat, double schoolLon, String schoolAddress, String inSchoolTime, String outSchoolTime) {
		this.schoolLat = schoolLat;
		this.schoolLon = schoolLon;
		this.schoolAddress = schoolAddress;
		this.inSchoolTime = inSchoolTime;
		this.outSchoolTime = outSchoolTime;
		this.schoolLatLng = new LatLng(this.schoolLat, this.schoolLon);
	}

}
