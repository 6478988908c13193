/*
 * Receives a pushed app-store settings change and broadcasts the third token. The status is always
 * the literal "0", whatever the packet held.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 应用商店设置推送P_APP_STORE_SETTING
 *
 */
public class AppStoreConfigSetPush extends Packet {
   public static final String CMD = "P_APP_STORE_SETTING";
   public AppStoreConfigSetPush() {
	super(CMD);
}
   private String msg;

@Override
public void decodeArgs(String[] args, int offset, int limit) {
	super.decodeArgs(args, offset, limit);
	try {
		// An empty or null token keeps the previous msg, null on a fresh instance. A missing token
		// is caught and printed.
		if (!TextUtils.isEmpty(args[2])) {
			msg = args[2];
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

@Override
public Packet respond(SocketManager sm) {
	SendBroadcasts.sendBoastcasts("com.teldalia.kt.appstoreconfigpush", SocketManager.context, "0", msg);
	return super.respond(sm);
}

@Override
protected Packet dup() {
	return this;
}
}
