/*
 * Decodes and acts on the "ASA" acknowledgement that ends sending one outgoing voice message.
 * decodeArgs reads a numeric code and the voice id, and reads a "need" field only when the code is
 * nonzero. respond then either marks the voice as sent or hands the id and need to the socket
 * manager to send again. The success path first removes the voice from
 * SocketManager.FACTORY_VOICE, so a repeated ack for the same id finds nothing and does no
 * database work.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.RecordVoice;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

/**
 * 语音发送结束应答
 * code为0时更新语音发送状态，否则重新请求发送
 */
public class AudioMsgEndRes extends Packet {
	/**
	 * Outgoing-voice end ack. It shares CMD_CODE 9044 with the request and upload-result packets for the
	 * same voice.
	 */
	static final int CMD_CODE = 9044;
	public static final String CMD = "ASA";
	private int code;
	private String audioID;
    private String need;

	public AudioMsgEndRes(int code, String audioID) {
		super(CMD_CODE, CMD);
		this.code = code;
		this.audioID = audioID;
	}
	
	public AudioMsgEndRes(int code, String audioID, String need) {
		super(CMD_CODE, CMD);
		this.code = code;
		this.audioID = audioID;
		this.need = need;
	}

	public AudioMsgEndRes() {
		super(CMD_CODE, CMD);
	}
	
	@Override
	public void decodeArgs(String[] response, int begin, int end) {
		super.decodeArgs(response, begin, end);
        int var = begin;
        
        try {
            // Fields are read in order code, audioID, need: "1","X","3" gives need "3", while
            // "0","X" gives need "". A bad number or short array is swallowed, and fields keep
            // whatever was assigned before the failure.
            code = Integer.parseInt(response[var++]);
            audioID = response[var++];
            if(0 == code){
                need = "";
            }else{
                need = response[var++];
            }

            Log.v("SocketManager","ASA 接收到AudioMsgEndRes："+"code="+code+";id="+audioID+";need="+need);
        } catch (Exception e) {
            e.getCause();
        }
	}

	@Override
	protected String encodeArgs() {
		// When the packet was built with the two-argument constructor, need is null and
		// String.format writes it as "null".
		return String.format("&%d&%s&%s", code, audioID, need);
	}
	
	@Override
	public Packet respond(final SocketManager socketManager) {		
		if (0 == code) {
			// 清除语音发送队列中相同的id
			final RecordVoice re = SocketManager.FACTORY_VOICE.remove("S" + audioID);
			// A null result means the voice is not pending, for example already acknowledged, so
			// the database update and broadcast are skipped.
			if (null != re) {
				socketManager.removeDelayQ(audioID);
				
				// Sets send state 2 for this voice, keyed by the login name stored in shared
				// preferences under "key_nameex".
				LoveAroundDataBase.getInstance(SocketManager.context).updateVoiceSendState(Utils.getStringSharedPreferences(SocketManager.context, "key_nameex", SocketManager.loginMethod) , re.getTarget(), audioID, 2, new LoveAroundDataBase.InotifyDBhasChange() {

                    @Override
                    public void onChange(Object... values) {
                        // Ids starting with "SG" get no sendVoiceOk broadcast.
                        if(!audioID.startsWith("SG")){
                            SendBroadcasts.sendVoiceOk(SocketManager.context, re.getTarget(), audioID);
                        }

                    }

                    @Override
                    public void err(int... values) {

                    }
                });
		    }
		}else {
            socketManager.repeatSendVoice(audioID, need);
        }
		return super.respond(socketManager);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
