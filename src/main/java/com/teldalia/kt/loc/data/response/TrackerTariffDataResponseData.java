package com.teldalia.kt.loc.data.response;

/**
 * 话费/流量查询结果（selType 查询类型）或手表收到的短信（number 发件号码）
 */
public class TrackerTariffDataResponseData {
	public String imei;
	public String selType;
	public String result;
	public String number;
	public String currentTime;
	public String cwtSerialCode;
}
