/*
 * Decodes the push that carries an approval result and rebroadcasts it under its own action. It
 * parses the same way as the approval push, so the two differ only in command name and broadcast
 * action; decodeArgs must run before respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 管理员审批结果推送P_WEARER_APPROVAL_NOTICE
 */
public class AppAdminApproveResultPush extends Packet {
	public static final String CMD = "P_WEARER_APPROVAL_NOTICE";
	public AppAdminApproveResultPush() {
		super(CMD);
	}

	private String msg;

	@Override
	public void decodeArgs(String[] args, int offset, int limit) {
		super.decodeArgs(args, offset, limit);
		try {
			// status is set to "0" only after the third token is read, so a too-short args leaves
			// both msg and status as they were.
			msg = args[2];
			status = "0";
		} catch (Exception e) {
			 Log.e(CMD, "exception");
		}
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.appadminapproveresultpush", SocketManager.context, status, msg);
		return super.respond(sm);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
