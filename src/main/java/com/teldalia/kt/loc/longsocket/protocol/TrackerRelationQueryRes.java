/*
 * Decodes the device-information reply. On status "0", the JSON two fields past start is parsed,
 * and the result updates LoveSdk caches: cacheS, deviceTypes, infoMap and trackerRelation. On any
 * other status, the error message is kept instead. respond broadcasts status together with
 * errorMsg, which is null on success.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerRelationResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

/**
 * 获取设备信息
 * 
 */
public class TrackerRelationQueryRes extends Packet {
	/**
	 * 获取设备信息
	 */
	public static final String CMD = "R_G_TRACKER_INFO";

	private TrackerRelationResponseData para;

	private String errorMsg;
	private String messageJson;
	private String time;

	public TrackerRelationQueryRes() {
		super(9066, CMD);
	}

	@Override
	public void decodeArgs(String[] values, int start, int length) {
		super.decodeArgs(values, start, length);
		Gson gson = new Gson();
		try {
			int index = start;
			status = values[index];
			index += 1;
			if (status.equals("0")) {
				time = values[index];
				index += 1;
				messageJson = values[index];
				// Wrapping lets Gson fill the para field of a fresh instance of this class;
				// {"imei":"1"} becomes {"para":{"imei":"1"}}.
				messageJson = "{\"para\":" + messageJson + "}";
				TrackerRelationQueryRes res = gson.fromJson(messageJson, TrackerRelationQueryRes.class);
				if (res != null) {
					para = res.para;
					if (para != null) {
						// An empty productId, or the text "null", leaves both caches untouched.
						// The lower-cased productId selects the entry from Utils.mFunMap, while
						// deviceTypes keeps the original case; TrackerPushMusciQueryReq later
						// upper-cases it as its tag.
						if (para.productId != null && !para.productId.equals("") && !para.productId.equals("null")) {
							LoveSdk.getLoveSdk().cacheS.put(para.imei, Utils.mFunMap.get(para.productId.toLowerCase()));
							LoveSdk.getLoveSdk().deviceTypes.put(para.imei, para.productId);
						}
					}
					if (para != null) {

						if (para.sVer != null && !para.sVer.equals("") && !para.sVer.equals("null")) {
							// A present sVer is cached per imei in infoMap, under the same empty
							// and "null" checks.
							LoveSdk.getLoveSdk().infoMap.put(para.imei, para.sVer);
						}

					}
					// Assigned even when para is null, replacing any earlier relation.
					LoveSdk.getLoveSdk().trackerRelation = para;
				}
			} else {
				// The pre-increment moves from start+1 to start+2, so the field right after status
				// is skipped.
				errorMsg = values[++index];
			}

		} catch (Exception e) {
			// Failures are only logged; status may already be set while errorMsg stays null.
			Log.e("SocketManager", e.toString());
		}
	}

	@Override
	public Packet respond(SocketManager context) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerrelationquery", SocketManager.context, status, errorMsg);
		return super.respond(context);
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
