/*
 * Receives the do-not-disturb settings push and broadcasts its third token together with the
 * inherited status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 免打扰设置推送P_ARD_NOTICE
 *
 */
public class ArdNocticePush extends Packet {
	public static final String CMD = "P_ARD_NOTICE";
	public ArdNocticePush() {
		super(CMD);
	}

	private String msg;

	@Override
	public void decodeArgs(String[] args, int offset, int limit) {
		super.decodeArgs(args, offset, limit);
		try {
			// Unlike the other pushes, this does not set status, so the broadcast carries whatever
			// status holds after super.decodeArgs.
			msg = args[2];
		} catch (Exception e) {
			Log.e(CMD, "exception");
		}
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.ardnoticepush", SocketManager.context, status, msg);
		return super.respond(sm);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
