/*
 * Builds the request for the latest data of all devices, a body holding only the code 9041.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 获取所有表数据请求
 */
public class TrackerGetAllReq extends Packet {

	public static final String CMD = "Q_TLL";
	
	public TrackerGetAllReq() {
		super(9041, CMD);
	}

	@Override
	protected String encodeArgs() {
		return String.format("&%s", 9041);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
