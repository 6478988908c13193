/*
 * Handles a ring/silent mode push. decodeArgs wraps the first argument and parses it into a list
 * of RingModeData. Each item's ringing value is then written into LoveSdk trackerData as the
 * "ringMode" setting for its imei. respond broadcasts status "0" with an empty message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.RingModeData;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 静音及响铃模式推送（P_RI）
 * 
 */
public class TrackerRingModePush extends Packet {
	/**
	 * 静音及响铃模式推送（P_RI）
	 */
	public static final String CMD = "P_RI";

	public List<RingModeData> data;

	public TrackerRingModePush() {
		super(CMD);
	}

	@Override
	public void decodeArgs(String[] values, int start, int length) {
		super.decodeArgs(values, start, length);
		int index = start;

		try {
			mResponse = values[index];
			// The push has no status field, so "0" is set for the broadcast.
			status = "0";
			Gson gson = new Gson();

			// Wrapping as {"data":...} lets Gson fill the data list of a fresh instance of this
			// class.
			mResponse = "{\"data\":" + mResponse + "}";
			TrackerRingModePush push = gson.fromJson(mResponse, TrackerRingModePush.class);

			if (push != null) {
				// This local hides the field of the same name, so this packet's own data field is
				// not filled here.
				List<RingModeData> data = push.data;
				if (data != null && data.size() > 0) {
					for (RingModeData mRing : data) {
						// An existing ringMode entry for the imei is updated in place; a missing
						// one is added as a new WearerPara. Both branches pass -1.
						boolean has = LoveSdk.getLoveSdk().trackerData.isWearerSetExist(mRing.imei, "ringMode");
						if (has) {
							LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(mRing.imei, "ringMode",
									String.valueOf(mRing.ringing), -1);
						} else {
							LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(mRing.imei,
									"ringMode", String.valueOf(mRing.ringing), -1));
						}
					}

				}
			}

		} catch (Exception e) {
			Log.e(CMD, "exception");
		}
	}

	@Override
	public Packet respond(SocketManager context) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.ringmodepush", SocketManager.context, status, "");
		return super.respond(context);
	}

	/**
	 * Ignores all its arguments and builds the same packet as the no-argument constructor.
	 */
	public TrackerRingModePush(String imei, String name, String number, List<FamilyNumber> familyNumbers) {
		super(CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
