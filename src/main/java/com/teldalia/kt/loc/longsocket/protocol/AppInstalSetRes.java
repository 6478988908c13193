/*
 * Decodes the reply to the app-management request and broadcasts token 1 as the status and token 3
 * as the message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 应用安装设置回复R_MANAGE_APPS
 * 
 *
 */
public class AppInstalSetRes extends Packet {
	public static final String CMD = "R_MANAGE_APPS";
	public AppInstalSetRes() {
		super(CMD);
	}
    private String msg;

	@Override
	public void decodeArgs(String[] args, int offset, int limit) {
		super.decodeArgs(args, offset, limit);
		try {
			status = args[1]; 
			if (status.equals("0")) {
				// Both branches read args[3], so the message is forwarded whatever the status.
				msg = args[3];
			}else {
				msg = args[3];
			}
		} catch (Exception e) {
			// If args has fewer than four tokens, msg stays null and the error is only printed.
			e.printStackTrace();
		}
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.manageapps", SocketManager.context, status, msg);
		return super.respond(sm);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
