/*
 * Parses the "R_ARD" reply to a read notice. decodeArgs reads the JSON para object and copies its
 * status into the inherited field, and respond adds nothing beyond the superclass.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.google.gson.Gson;

/**
 * 语音已读提醒
 */
public class AudioMsgReadRes extends Packet {
	static final int CMD_CODE = 9046;
	public static final String CMD = "R_ARD";
	private JSONResponseData para;

	public AudioMsgReadRes() {
		super(CMD_CODE, CMD);
	}
	
	@Override
	protected void decodeArgs(String jsondata) {
		Gson gsons = new Gson();
		try {
			AudioMsgReadRes bean = gsons.fromJson(jsondata,
                    AudioMsgReadRes.class);
			JSONResponseData message = bean.para;

			// A missing para or bad JSON throws and is ignored, leaving status unchanged.
			status = message.status;
		} catch (Exception e) {
		}
	}
	
	@Override
	public Packet respond(final SocketManager socketManager) {		
		"0".equals(status);
		return super.respond(socketManager);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
