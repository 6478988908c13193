/*
 * Handles a pushed forwarded-SMS packet. decodeArgs parses the JSON in the third field, stores it
 * as a phone-bill row, and keeps it in data for respond. respond may then raise a notification,
 * and it always broadcasts the status. If decodeArgs has not run, or its parse failed, data is
 * null and only the broadcast happens.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.response.TrackerTariffDataResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 短信通知
 * 
 */
public class TrackerMSMSPush extends Packet {
	/**
	 * 转发短信(P_M_SMS)
	 */
	public static final String CMD = "P_M_SMS";

	private TrackerTariffDataResponseData data;

	public TrackerMSMSPush() {
		super(CMD);
	}

	@Override
	public void decodeArgs(String[] values, int start, int length) {
		super.decodeArgs(values, start, length);
		Gson mGson = new Gson();
		try {
			// Reads values[2] whatever start is; the parsed object supplies imei, result, number
			// and currentTime to the insert, which is tagged "2" and given null as its last
			// argument.
			data = mGson.fromJson(values[2], new TypeToken<TrackerTariffDataResponseData>() {}.getType());
			LoveAroundDataBase.getInstance(SocketManager.context).insertPhoneBill(data.imei, data.result, data.number, data.currentTime, "2", null);
		} catch (Exception e) {
			// A parse or insert failure is only logged; data is left null, or set but not stored.
			Log.e("SocketManager", e.toString());
		}

	}

	@Override
	public Packet respond(SocketManager context) {
		// Notifies only when three things hold: the SMS settings screen is not in front, data was
		// decoded, and the time derived from extraText minus the time of the message's currentTime
		// is negative.
		if (!ActivityTaskUtil.isTopActivity(SocketManager.context, "com.teldalia.kt.loc.activity.SettingSMSReceiveActivity")
				&& data != null
				&& DateUtil.formatDate4Second2(LoveSdk.getLoveSdk().extraText) - DateUtil.formatDate4Second(data.currentTime) < 0) {
			String contentText = SocketManager.context.getString(R.string.sms_receive_hint);
			NoticeMessage.notifyMSMS(SocketManager.context, data.imei, contentText);
		}

		// Runs on every path, whether or not a notification was shown.
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.msmspush", SocketManager.context, status, "");
		return super.respond(context);
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
