/*
 * Builds the device network-connection check, which carries only "&" and a delay time id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

/**
 * 检测设备网络连接（SEND_SMS_CONNECT）
 * 
 */
public class TrackerSMSConnectReq extends Packet {
	/**
	 * 检测设备网络连接
	 */
	public static final String CMD = "SEND_SMS_CONNECT";

	public TrackerSMSConnectReq() {
		super(CMD);
	}

	@Override
	protected String encodeArgs() {
		return String.format("&%s", Utils.getDalayTimeId());
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
