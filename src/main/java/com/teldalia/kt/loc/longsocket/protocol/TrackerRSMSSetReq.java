/*
 * Builds the request that sets a device's data-saving mode; the caller's content is sent as given,
 * after a delay time id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

/**
 * 设置省流量模式
 * 
 */
public class TrackerRSMSSetReq extends Packet {
	/**
	 * 设置省流量模式
	 */
	public static final String CMD = "M_TSET_RSMS";

	private String content;

	public TrackerRSMSSetReq() {
		super(CMD);
	}

	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s", Utils.getDalayTimeId(),content);
	}

	public TrackerRSMSSetReq(String content) {
		// Only this constructor passes 9007. With the no-argument one, content is null and is
		// formatted as the text "null".
		super(9007, CMD);
		this.content = content;
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
