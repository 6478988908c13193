/*
 * Builds the device-information query for one imei, using id 9066.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 获取设备信息
 * 
 */
public class TrackerRelationQueryReq extends Packet {
	/**
	 * 获取设备信息
	 */
	public static final String CMD = "G_TRACKER_INFO";
	/**
	 * 设备imei
	 */
	private String imei;

	public TrackerRelationQueryReq() {
		super(9066, CMD);
	}

	@Override
	protected String encodeArgs() {
		// The literal 9066 fills the slot other requests use for a time id, giving "&9066&"
		// followed by the imei.
		return String.format("&%s&%s", 9066, imei);
	}

	/**
	 * @param imei
	 *            {String} 设备imei
	 */
	public TrackerRelationQueryReq(String imei) {
		super(9066, CMD);
		this.imei = imei;
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
