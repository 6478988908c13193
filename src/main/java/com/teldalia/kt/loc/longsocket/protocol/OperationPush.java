/*
 * Handles the server's alert push (P_ALERT_MSG). decodeArgs parses the JSON field into para, and
 * respond turns it into an on-device notification only when parsing produced a value.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.OperationResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.NoticeMessage;
import com.google.gson.Gson;

public class OperationPush extends Packet {
	private OperationResponseData para;
	public final static String CMD = "P_ALERT_MSG";

	public OperationPush() {
		super(9014, CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public void decodeArgs(String[] args, int start, int end) {
		super.decodeArgs(args, start, end);
		try {
			// The JSON is taken from the field after start, not from the field at start.
			String json = args[start + 1].trim();
			json = json.trim();
			Gson gson = new Gson();
			para = gson.fromJson(json, OperationResponseData.class);
			if (para != null) {
				Wearer wearer = para.wearer;
				// Copies wearerId into id only when it is non-empty, so consumers reading id see
				// the pushed value.
				if (wearer != null && !TextUtils.isEmpty(wearer.wearerId)) {
					para.wearer.id = para.wearer.wearerId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Packet respond(SocketManager socketManager) {
		if (this.para != null) {
			NoticeMessage.notifiAlertMsg(SocketManager.context, this.para.content, this.para.nType, this.para.imei, this.para.wearer);
		}	
		return super.respond(socketManager);	
	}
	
}
