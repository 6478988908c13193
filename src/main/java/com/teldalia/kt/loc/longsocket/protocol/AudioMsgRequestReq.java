/*
 * Carries the "RAU" request announcing a voice transfer, both when built locally and when
 * received. Built locally, it encodes the target, id, byte length, packet count, record time and
 * type. Received, decodeArgs parses the same fields plus an optional group id and a JSON send
 * time. respond passes them all to SocketManager.onStartReceiverRecord and answers with an
 * AudioMsgRequestRes of code 0 for the id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 语音发送请求
 */
public class AudioMsgRequestReq extends Packet {
	static final int CMD_CODE = 9044;
	public static final String CMD = "RAU";
	private String target;
	private String audioID;
	private int fileLength;// 语音文件的总长度，单位：byte
	private int packages;// 上传此语音所需的通讯数据包的数量
	private long recordTime;// 录音时间，单位:ms
	private String groupId;
	private String type;
    private long sendTime;
    private int group;
    private String from;
    private String imei;

	public AudioMsgRequestReq(String imei, String audioID, int fileLength, int packages, long recordTime, String type, boolean isGroup, String group) {
		super(CMD_CODE, CMD);
		// Group targets are "G" plus the group, so "12" becomes "G12"; single targets come from
		// SocketManager.sendTarget(imei).
		if(isGroup){
            this.target = "G"+ group;
        }else{
            this.target = SocketManager.sendTarget(imei);
        }
		this.audioID = audioID;
		this.fileLength = fileLength;
		this.packages = packages;
		this.recordTime = recordTime;
		this.type = type;
	}

	/**
	 * This constructor stores none of its arguments.
	 */
	public AudioMsgRequestReq(String imei, int processNo, byte[] voice) {
		super(CMD_CODE, CMD);
	}

	public AudioMsgRequestReq() {
		super(CMD_CODE, CMD);
	}
	
	@Override
	public void decodeArgs(String[] response, int begin, int end) {		
		try {
            // from comes from the first character of the raw target, before receiverTarget
            // converts it; for other prefixes it stays null.
            if(response[begin].startsWith("T")){
                    from = "T";
            }else if(response[begin].startsWith("M")){
                    from = "M";
            }

			target = SocketManager.receiverTarget(response[begin++]);
			audioID = response[begin++];
			fileLength = Integer.parseInt(response[begin++]);
			packages = Integer.parseInt(response[begin++]);
			// Seconds become milliseconds here, so "8" gives 8000.
			recordTime = Long.parseLong(response[begin++]) * 1000L;//转为毫秒，APP统一毫秒级别
            // type is optional, and groupId after it is optional too.
            if(begin<end){
                type = response[begin++];
            }
            groupId = null;
            if(begin<end){
                groupId = response[begin++];
            }

            // group is 1 only when a non-empty group id was read, and 0 otherwise.
            if(TextUtils.isEmpty(groupId)){
                group = 0;
            }else {
                group = 1;
            }

            // The optional last field is JSON whose "t" key holds a yyyyMMddHHmmss time, parsed in
            // the default time zone into epoch milliseconds. If it is absent, sendTime stays 0.
            if(begin<end){
                String jsonString = response[begin];
                JSONObject jsonObject = new JSONObject(jsonString);
                String time = jsonObject.optString("t");
                if(!TextUtils.isEmpty(time)){
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");// 服务器时间
                    Date date = format.parse(time);
                    sendTime = date.getTime();

                }
            }

			Log.v("SocketManager","接收到RecordSendStartReq："+"target="+target+";id="+audioID +";length="+ end +";recordTime:"+recordTime+";type:"+type);
			// begin now points past the fields consumed above.
			super.decodeArgs(response, begin, end);
		} catch (Exception e) {
			// On any failure only recordTime is reset to 0; fields parsed before the failure keep
			// their values.
			recordTime = 0L;
		}
	}

	@Override
	protected String encodeArgs() {
		// Group id and send time are not encoded, and recordTime is written in milliseconds.
		return String.format("&%s&%s&%d&%d&%s&%s", target, audioID, fileLength,
				packages, "" + recordTime, type);
	}
	
	@Override
	public Packet respond(final SocketManager socketManager) {
		socketManager.onStartReceiverRecord(target, audioID, fileLength, packages, recordTime, type, sendTime, groupId, group, from);
		// The reply is returned even when decoding failed.
		return new AudioMsgRequestRes(0, audioID);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
