/*
 * Builds the device settings query, sending content as given after a delay time id. With the
 * no-argument constructor, content is null and goes out as "null".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

/**
 * 设备设置查询（M_Q_TSET）
 * 
 */
public class TrackerSetQueryReq extends Packet {
	/**
	 * 设备设置查询
	 */
	public static final String CMD = "M_Q_TSET";

	private String content;

	public TrackerSetQueryReq() {
		super(CMD);
	}

	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s", Utils.getDalayTimeId(),content);
	}

	public TrackerSetQueryReq(String content) {
		super(CMD);
		this.content = content;
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
