/*
 * Decodes the reply to the do-not-disturb query and broadcasts token 1 as the status and token 3
 * as the message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 免打扰设置同步命令回复R_QRD
 * 
 */
public class ArdNoticeGetRes extends Packet {
	public static final String CMD = "R_QRD";
	public ArdNoticeGetRes() {
		super(CMD);
	}
    private String msg;

	@Override
	public void decodeArgs(String[] args, int offset, int limit) {
		super.decodeArgs(args, offset, limit);
		// There is no try here, so fewer than four tokens makes decodeArgs throw an index error to
		// its caller instead of leaving msg null.
		status = args[1]; 
		msg = args[3];
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.ardnoticequery", SocketManager.context, status, msg);
		return super.respond(sm);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
