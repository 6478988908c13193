/*
 * Heartbeat reply with id 9002 and an empty command. It decodes nothing and, through
 * Packet.respond, answers with the null packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

public class PingRes extends Packet{
	public final static String CMD = "";
	public PingRes() {
		super(9002, CMD);
	}
	@Override
	protected Packet dup() {
		return this;
	}
	
	@Override
	protected void decodeArgs(String body) {
	}
	@Override
	public Packet respond(SocketManager socketManager) {
		return super.respond(socketManager);
	}
}
