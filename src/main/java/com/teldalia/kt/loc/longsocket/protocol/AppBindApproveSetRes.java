/*
 * Decodes the reply to the approval-setting request and broadcasts its status and message. Token 1
 * is the status code and token 3 the message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 管理员审批设置回复R_WEARER_APPROVAL
 */
public class AppBindApproveSetRes extends Packet {
	public static final String CMD = "R_WEARER_APPROVAL";
	public AppBindApproveSetRes() {
		super(CMD);
	}
	private String msg;

	@Override
	public void decodeArgs(String[] args, int offset, int limit) {
		super.decodeArgs(args, offset, limit);
		try {
			status = args[1]; 
			if (status.equals("0")) {
				// msg takes args[3] whether or not the status is "0".
				msg = args[3];
			}else {
				msg = args[3];
			}
		} catch (Exception e) {
			// With fewer than four tokens, status may already be set while msg stays null; the
			// exception is only printed.
			e.printStackTrace();
		}
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.appbindapprove", SocketManager.context, status, msg);
		return super.respond(sm);
	}

	@Override
	protected Packet dup() {
		return this;
	}
	
}
