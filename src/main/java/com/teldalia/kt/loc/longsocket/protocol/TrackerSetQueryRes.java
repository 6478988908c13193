/*
 * Decodes the reply to the settings query. It reads status from values[1] and takes imei and r
 * from the JSON in values[3], storing r in LoveSdk.sharedIntMap by imei. It also saves the whole
 * reply, rejoined with "&", as the command cache for that imei. respond broadcasts status with
 * msg, which nothing here sets.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import org.json.JSONObject;

/**
 * 设备设置查询返回（R_M_Q_TSET）
 * 
 */
public class TrackerSetQueryRes extends Packet {
	public static final String CMD = "R_M_Q_TSET";

	private String msg;

	public TrackerSetQueryRes() {
		super(CMD);
	}

	@Override
	public void decodeArgs(String[] values, int start, int length) {
		super.decodeArgs(values, start, length);

		// Uses the fixed positions 1 and 3 rather than start.
		status = values[1];

		try {
			String values2 = values[3];
			JSONObject jsObj = new JSONObject(values2);
			// getString and getInt throw when imei or r is absent, which skips both the map update
			// and the cache write.
			String imei = jsObj.getString("imei");
			int r = jsObj.getInt("r");

			LoveSdk.getLoveSdk().sharedIntMap.put(imei, r);
			if (TextUtils.isEmpty(values2)) {
				return;
			}
			// 将整条返回以"&"重新拼接后缓存
			StringBuffer sb = new StringBuffer();
			// Puts "&" between elements and none after the last; ["A","0","t","{..}"] gives
			// "A&0&t&{..}".
			for (int i = 0; i < values.length; i++) {
				if (i == (values.length - 1)) {
					sb.append(values[i]);
				} else {
					sb.append(values[i]);
					sb.append("&");
				}

			}
			// The cache is keyed by the request command and imei, as addTSetsGetPkg reads it back,
			// so a later reply for the same device takes its place.
			LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache("M_Q_TSET", imei, sb.toString(), null);
		} catch (Exception e) {
			// The caught exception is dropped without being logged.
			e.getCause();
		}
	}

	@Override
	public Packet respond(SocketManager context) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.tsetquery", SocketManager.context, status, msg);
		return super.respond(context);
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
