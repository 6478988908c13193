package com.teldalia.kt.loc.data.response;

/**
 * 扫码得到的手表信息：型号、版本和已用的关系
 */
public class TrackerRelationResponseData {
	public String imei;
	public String productId;
	public String sVer;
	public String relationship;
}
