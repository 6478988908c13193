/*
 * Takes a pushed app-install result and broadcasts its third token under a fixed action. The
 * status sent is always the literal "0", not the packet's status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 服务器推送应用安装结果PUSH_APP_STATUS
 *
 */
public class AppInstalResultPush extends Packet {
	public static final String CMD = "PUSH_APP_STATUS";
    public AppInstalResultPush() {
		super(CMD);
	}
	
    private String msg;

	@Override
	public void decodeArgs(String[] args, int offset, int limit) {
		super.decodeArgs(args, offset, limit);
		try {
			Gson gson = new Gson();
			// An empty or null third token leaves msg unchanged, null on a fresh instance. A
			// missing token throws an index error, which is printed.
			if (!TextUtils.isEmpty(args[2])) {
				msg = args[2];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public Packet respond(SocketManager sm)
    {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.appinstalresult", SocketManager.context, "0", msg);
		return super.respond(sm);
    }

	@Override
	protected Packet dup() {
		return this;
	}
}
