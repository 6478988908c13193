package com.teldalia.kt.loc.data.response;

/**
 * 短信定位开关
 */
public class TrackerLocSMSResponseData {
	public String imei;
	public int sms_location;
}
