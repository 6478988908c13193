/*
 * Decodes the reply to the app-store settings query and broadcasts the status with the settings
 * text. The settings are forwarded only on success.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 应用商店设置查询回复R_Q_APP_STORE_SETTING
 *
 */
public class AppStoreConfigGetRes extends Packet {
	public static final String CMD = "R_Q_APP_STORE_SETTING";
	public AppStoreConfigGetRes() {
		super(CMD);
	}
    private String msg;

	@Override
	public void decodeArgs(String[] args, int offset, int limit) {
		super.decodeArgs(args, offset, limit);
		try {
			status = args[1]; 
			// With status "0", msg is token 3. Any other status sends an empty string, so
			// receivers never see the failure text.
			if (status.equals("0")) {
				msg = args[3];
			}else {
				msg = "";
			}
		} catch (Exception e) {
			// Too few tokens leave msg null; the error is only printed.
			e.printStackTrace();
		}
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.appstoreconfigget", SocketManager.context, status, msg);
		return super.respond(sm);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
