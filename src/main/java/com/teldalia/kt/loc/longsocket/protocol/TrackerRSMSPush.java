/*
 * Decodes a pushed data-saving mode change, keeping its status and message. respond rebroadcasts
 * them under com.teldalia.kt.rsmspush.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 推送省流量模式（P_M_SET_RSMS）
 * 
 */
public class TrackerRSMSPush extends Packet {
	/**
	 * 推送省流量模式（P_M_SET_RSMS）
	 */
	public static final String CMD = "P_M_SET_RSMS";

	private String msg;

	public TrackerRSMSPush() {
		super(CMD);
	}

	@Override
	public void decodeArgs(String[] values, int start, int length) {
		super.decodeArgs(values, start, length);
		 
		int index = start;
		status = values[index];
		// Skips the field after status; the message sits two places on and defaults to "" when
		// missing.
		index += 2;
		if (values.length > index) {
			msg = values[index];
		} else {
			msg = "";
		}

	}

	@Override
	public Packet respond(SocketManager context) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.rsmspush", SocketManager.context, status, msg);
		return super.respond(context);
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
