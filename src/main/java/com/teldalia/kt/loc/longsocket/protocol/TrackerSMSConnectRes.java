/*
 * Decodes the reply to the network-connection check, keeping status and message. respond
 * broadcasts them under com.teldalia.kt.smsconnect.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 检测设备网络连接返回
 * 
 */
public class TrackerSMSConnectRes extends Packet {
	/**
	 * 检测设备网络连接返回
	 */
	public static final String CMD = "R_SEND_SMS_CONNECT";

	private String msg;

	public TrackerSMSConnectRes() {
		super(CMD);
	}

	@Override
	public void decodeArgs(String[] values, int start, int length) {
		super.decodeArgs(values, start, length);
		 
		int index = start;
		status = values[index];
		// One field after status is skipped; the message is taken from two places on, or "" if
		// absent.
		index += 2;
		if (values.length > index) {
			msg = values[index];
		} else {
			msg = "";
		}

	}

	@Override
	public Packet respond(SocketManager context) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.smsconnect", SocketManager.context, status, msg);
		return super.respond(context);
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
