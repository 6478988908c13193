/*
 * Decodes a server approval push and rebroadcasts it inside the app under a fixed action.
 * decodeArgs must run before respond, because respond sends whatever status and msg hold at that
 * moment.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 管理员审批推送
 */
public class AppAdminApprovePush extends Packet {
	public static final String CMD = "P_WEARER_APPROVAL";
	public AppAdminApprovePush() {
		super(CMD);
	}

	private String msg;

	@Override
	public void decodeArgs(String[] args, int offset, int limit) {
		super.decodeArgs(args, offset, limit);
		try {
			// The message is the third token. If args is shorter, the index error is caught and
			// logged, so msg stays null and status is never forced to "0".
			msg = args[2];
			status = "0";
		} catch (Exception e) {
			 Log.e(CMD, "exception");
		}
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.appadminapprovepush", SocketManager.context, status, msg);
		return super.respond(sm);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
