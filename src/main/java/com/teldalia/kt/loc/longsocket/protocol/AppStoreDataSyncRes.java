/*
 * Decodes the reply to the app-data sync request but broadcasts nothing. respond only delegates to
 * Packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * 同步第三方应用数据回复R_APP_STORE_DATA_SYNC
 *
 */
public class AppStoreDataSyncRes extends Packet {
	public static final String CMD = "R_APP_STORE_DATA_SYNC";
	public AppStoreDataSyncRes() {
		super(CMD);
	}
    @SuppressWarnings("unused")
	private String msg;

	@Override
	public void decodeArgs(String[] args, int offset, int limit) {
		super.decodeArgs(args, offset, limit);
		try {
			status = args[1]; 
			if (status.equals("0")) {
				// msg is token 3 on status "0" and empty otherwise. No code shown here reads it.
				msg = args[3];
			}else {
				msg = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Packet respond(SocketManager sm) {
		return super.respond(sm);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
