/*
 * Decodes the reply to the pushed-music query, keeping status and message, and respond passes both
 * on by broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 获取推送音乐列表
 * 
 */
public class TrackerPushMusicQueryRes extends Packet {
	/**
	 * 获取推送音乐列表
	 */
	public static final String CMD = "R_Q_PUSH_MUSIC";

	private String msg;

	public TrackerPushMusicQueryRes() {
		super(CMD);
	}

	@Override
	public void decodeArgs(String[] values, int start, int length) {
		super.decodeArgs(values, start, length);
		int index = start;

		status = values[index];
		// The field right after status is skipped and the message is read two places on. An empty
		// string stands in when the reply is that short.
		index += 2;
		if (values.length > index) {
			msg = values[index];
		} else {
			msg = "";
		}
	}

	@Override
	public Packet respond(SocketManager context) {
		// Listeners get status and msg unchanged, with "" when the message was absent.
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.pushmusicget", SocketManager.context, status, msg);
		return super.respond(context);
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
