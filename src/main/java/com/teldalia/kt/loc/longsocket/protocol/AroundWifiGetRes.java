/*
 * Decodes the nearby-hotspot reply and broadcasts the status with the matching text. Success and
 * failure replies place that text in different tokens.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 周边热点查询回复R_M_GET_WIFI
 *
 */
public class AroundWifiGetRes extends Packet {
	public static final String CMD = "R_M_GET_WIFI";
	public AroundWifiGetRes() {
		super(CMD);
	}
    private String msg;

	@Override
	public void decodeArgs(String[] args, int offset, int limit) {
		super.decodeArgs(args, offset, limit);
		try {
			status = args[1]; 
			// On status "0" the hotspot data is token 4, so a success reply needs at least five
			// tokens. Any other status uses token 3.
			if (status.equals("0")) {
				msg = args[4];
			}else {
				msg = args[3];
			}
		} catch (Exception e) {
			// A too-short reply leaves msg null and is only printed.
			e.printStackTrace();
		}
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.aroundwifiquery", SocketManager.context, status, msg);
		return super.respond(sm);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
