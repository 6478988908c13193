/*
 * Handles the "PAU" push that delivers an incoming voice message. decodeArgs parses the JSON into
 * para and copies its status. respond writes the payload bytes to an .amr file and saves a
 * ChatBean to the local database. Once the save is reported, it broadcasts the bean and may post a
 * notification. Nothing is saved when the payload or para is missing, or when the sender imei has
 * no wearer name in LoveSdk.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.response.AudioMsgResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class AudioMsgPush extends Packet {
	static final int CMD_CODE = 9045;
	public static final String CMD = "PAU";
	private AudioMsgResponseData para;

	public AudioMsgPush() {
		super(CMD_CODE, CMD);
	}
	
	@Override
	protected void decodeArgs(String response) {
		Gson gsons = new Gson();
		try {
			// If the JSON has no para object, reading message.status throws, and the catch sets
			// para to null so respond skips the save.
			AudioMsgPush bean = gsons.fromJson(response, AudioMsgPush.class);
			AudioMsgResponseData message = bean.para;

			status = message.status;

			para = message;
		} catch (Exception e) {
			para = null;
		}
	}
	
	@Override
	public Packet respond(SocketManager socketManager) {
		// 保存语音文件，并加载到本地DB
		try {
			// Without audio bytes or decoded fields nothing is written to file or DB.
			if(payload == null || para == null){
				return super.respond(socketManager);
			}
			
			if(para.imei == null 
					|| TextUtils.isEmpty(LoveSdk.getLoveSdk().getWearerName(para.imei))){
				return super.respond(socketManager);
			}
			
			// One timestamp names the file and is stored as the ChatBean time, which ties the
			// database row to the file on disk.
			long times = System.currentTimeMillis();
			String device = Utils.getStringSharedPreferences(SocketManager.context, "key_nameex", SocketManager.loginMethod);
			FileUtils.byte2File(payload, Utils.AMR_PATH+device,
					times + ".amr");
			
			// playTime is treated as seconds and turned into milliseconds, with 1000 used when it
			// is not positive: 5 gives 5000, and 0 gives 1000.
			final ChatBean chatBean = new ChatBean(0, para.imei, device, 0, para.playTime>0?para.playTime*1000:1*1000, times,
					0, para.audioID, para.groupId, para.group, para.from);
			LoveAroundDataBase.getInstance(SocketManager.context).saveVoice(SocketManager.context, chatBean, new LoveAroundDataBase.InotifyDBhasChange() {
				
				@Override
				public void onChange(Object... values) {
					// 数据库更新成功，发送广播更新语音列表，如果当前界面不是聊天界面，则发送消息通知
					SendBroadcasts.receiverVoiceOk(SocketManager.context, chatBean);

					// A notification is posted only when the chat activity is not on top;
					// otherwise the broadcast alone updates the list.
					if (!ActivityTaskUtil.isTopActivity(SocketManager.context,"com.teldalia.kt.loc.activity.AsxChatActivity")) {
						String fid = para.imei;

							if(FunUtils.isN300(fid)) {
								NoticeMessage.notifyVoice(SocketManager.context, 300, fid, para.group);
							}else{
								// The notification id is the last four characters of the imei as
								// an int, so a tail "0427" gives 427; N300 devices use a fixed
								// 300. An imei shorter than four characters or with a non-digit
								// tail throws here.
								String sub = fid.substring(fid.length()-4, fid.length());
								int id = Integer.parseInt(sub);
								NoticeMessage.notifyVoice(SocketManager.context, id, fid, para.group);

							}

					}


				}
				
				@Override
				public void err(int... values) {
					
				}
			});
		} catch (Exception e) {
			e.getCause();
		}
		return super.respond(socketManager);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
