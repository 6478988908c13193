/*
 * Audio message record on top of JSONResponseData: id, sender, play time, group fields and device
 * imei.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.sm.data.JSONResponseData;

public class AudioMsgResponseData extends JSONResponseData{

	public String audioID;
	public String from;
	public int playTime;
	public int group;
	public String groupId;
	public String imei;
}
