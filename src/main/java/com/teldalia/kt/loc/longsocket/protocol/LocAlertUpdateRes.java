/*
 * Handles the reply to an alert update: decodeArgs reads status and message from the para block of
 * the JSON body. respond then broadcasts them under the localertupdate action before the base
 * packet response runs.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class LocAlertUpdateRes extends Packet {

	private JSONResponseData para;

	private String msg;


	public static final String CMD = "R_U_JXTX";

	public LocAlertUpdateRes() {
		super(9057, CMD);
	}

	@Override
	protected void decodeArgs(String sJSON) {
		Gson gson = new Gson();
		try {
			// A failed parse or an absent para is swallowed, so status and msg keep their previous
			// values.
			LocAlertUpdateRes response = gson.fromJson(sJSON, LocAlertUpdateRes.class);
			JSONResponseData para = response.para;
			this.status = para.status;
			this.msg = para.msg;
		} catch (Exception e) {

		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager manager) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertupdate",SocketManager.context,this.status,this.msg);
		return super.respond(manager);
	}
}
