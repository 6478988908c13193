/*
 * Handles the "P_CTTS" push. decodeArgs stores the first argument raw in mResponse and sets status
 * to "0". respond broadcasts the action "com.teldalia.kt.newfamilynumberpush" with that status and
 * the imei field.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.response.NewFamilyNumResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.List;

public class CTTSPush extends Packet {
	static final int CMD_CODE = 9069;
	public static final String CMD = "P_CTTS";
	public List<NewFamilyNumResponseData> ctts;
	public String imei = null;
	
	public CTTSPush() {
		super(CMD_CODE, CMD);
	}
	/**
	 * This constructor ignores all its arguments.
	 */
	public CTTSPush(String cmd, String status, String p, List<FamilyNumber> numbers) {
		super(CMD_CODE, CMD);

	}

	@Override
	public void decodeArgs(String[] response, int begin, int end) {
		super.decodeArgs(response, begin, end);
		try {
			mResponse =response[begin++];
			// status becomes "0" whenever a first argument exists; otherwise the exception is
			// logged and status stays as it was.
			status = "0";
		} catch (Exception e) {
			Log.e(CMD, "exception");
		}
	}
	
	@Override
	public Packet respond(final SocketManager socketManager){
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.newfamilynumberpush", SocketManager.context, status, imei);
		return super.respond(socketManager);
	}


	@Override
	protected Packet dup() {
		return this;
	}
}
