/*
 * Handles the "R_SAU" upload result. decodeArgs reads the JSON para object, keeping both it and
 * its status. When the status is "0", respond sets send state 2 for the para imei and audioID
 * under the "key_nameex" login name. Once the database reports the change, it broadcasts
 * sendVoiceOk. Other statuses only reach the superclass.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.AudioMsgResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

/**
 * 语音上传结果响应
 */
public class AudioMsgSendRes extends Packet {
	static final int CMD_CODE = 9044;
	public static final String CMD = "R_SAU";
	private AudioMsgResponseData para;

	public AudioMsgSendRes() {
		super(CMD_CODE, CMD);
	}
	
	@Override
	protected void decodeArgs(String jsondata) {
		Gson gsons = new Gson();
		try {
			AudioMsgSendRes bean = gsons.fromJson(jsondata, AudioMsgSendRes.class);
			AudioMsgResponseData voice = bean.para;

			// A missing para throws and is ignored, so status and para keep their earlier values.
			status = voice.status;
			para = voice;
		} catch (Exception e) {
			e.getCause();
		}
	}
	
	@Override
	public Packet respond(final SocketManager socketManager) {		
		// 语音上传成功
		if ("0".equals(status)) {
				LoveAroundDataBase.getInstance(SocketManager.context).updateVoiceSendState(Utils.getStringSharedPreferences(SocketManager.context, "key_nameex", SocketManager.loginMethod) , para.imei, para.audioID, 2, new LoveAroundDataBase.InotifyDBhasChange() {
					
					@Override
					public void onChange(Object... values) {
						SendBroadcasts.sendVoiceOk(SocketManager.context, para.imei, para.audioID);
					}
					
					@Override
					public void err(int... values) {
						
					}
				});
		}
		return super.respond(socketManager);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
