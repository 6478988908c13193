/*
 * Decodes the reply to a disabled-time query. On status "0" it parses a JSON list of per-device
 * entries and stores each device's time ranges in LoveSdk.quietTimes. respond broadcasts the
 * status with the raw message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 服务通知-学生禁用功能查询应答
 */
public class TrackerForbidTimeQueryRes extends Packet {

	public static final String CMD = "R_Q_FORBID_RANGE";
	
	public TrackerForbidTimeQueryRes() {
		super(9007, CMD);
	}

	private String msg;
	private QuietTimeQueryResponseData para;

	@Override
	public void decodeArgs(String[] args, int arg2Start, int curPos) {
		super.decodeArgs(args, arg2Start, curPos);
		status = args[arg2Start++];
		// Skips the second field, which is not read.
		arg2Start++;
		try {
			if (status.equals("0")) {
				msg = args[arg2Start++];
				// msg is assigned before parsing, so the raw JSON is still broadcast even if Gson
				// throws.
				List<QuietTimeQueryResponseData> lst = new Gson().fromJson(msg,
						new TypeToken<List<QuietTimeQueryResponseData>>() {
						}.getType());
				if (lst != null) {
					for (QuietTimeQueryResponseData q : lst) {
						// Entries without an imei are skipped. A repeated imei overwrites the
						// earlier value in the map.
						if (q.imei != null)
							LoveSdk.getLoveSdk().quietTimes.put(q.imei, q.mrs);
					}
				}
			} else {
				// On a non-"0" status the third field is passed on as the message.
				msg = args[arg2Start++];
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Packet respond(SocketManager socketManager) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.quiettimequery",
				socketManager.context, status, msg);
		return super.respond(socketManager);
	}

	@Override
	protected Packet dup() {
		return this;
	}
}
