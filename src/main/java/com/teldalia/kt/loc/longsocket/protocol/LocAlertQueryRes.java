/*
 * Parses the location-mark query reply with Gson, copies its status and message, and hands the
 * returned marks to LoveSdk.updateLocationAlerts; respond broadcasts the status and message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.response.LocationAlertResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class LocAlertQueryRes extends Packet {
	public static final String CMD = "R_Q_JXTX";

	public List<LocationAlertData> data;
	private String msg;
	private LocationAlertResponseData para;

	public LocAlertQueryRes() {
		super(9056, CMD);
	}

	@Override
	protected void decodeArgs(String data) {
		Gson gson = new Gson();
		try {
			// The whole payload is parsed as a second instance of this class and read through its
			// para. Any failure, including a missing para, is swallowed, leaving status and msg as
			// they were and LoveSdk unchanged.
			LocAlertQueryRes response = gson.fromJson(data, LocAlertQueryRes.class);
			status = response.para.status;
			msg = response.para.msg;
			LoveSdk.getLoveSdk().updateLocationAlerts(response.para.localert);
		} catch (Exception e) {
		}
	}

	@Override
	public Packet respond(SocketManager mgr) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertget", SocketManager.context, status, msg);
		return super.respond(mgr);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
