/*
 * Handles the reply to an alert set request: decodeArgs reads status and message from the para
 * block of the JSON body. respond then broadcasts them under the localertset action before the
 * base packet response runs.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class LocAlertSetRes extends Packet {

	private JSONResponseData para;

	private String msg;


	public static final String CMD = "R_C_JXTX";

	public LocAlertSetRes() {
		super(9055, CMD);
	}

	@Override
	protected void decodeArgs(String sJSON) {
		Gson gson = new Gson();
		try {
			// Gson builds a throwaway instance only so its para field can be read; a parse error
			// or a missing para is swallowed, leaving status and msg unchanged.
			LocAlertSetRes response = gson.fromJson(sJSON, LocAlertSetRes.class);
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
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertset",SocketManager.context,this.status,this.msg);
		return super.respond(manager);
	}
}
