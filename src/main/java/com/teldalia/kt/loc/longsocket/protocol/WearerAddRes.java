/*
 * Handles the server's reply to a wearer-add request. decodeArgs reads a status field; on "0" it
 * parses the wearer JSON with Gson, appends it to the SDK's wearer list (or creates tracker data
 * holding only it), and queues follow-up socket requests for that device. respond then broadcasts
 * the status and the message string set during decoding, so decoding must run first.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class WearerAddRes extends Packet {

	public static final String CMD = "R_C_WEARER";
	private String orderId;
	private String jsonStr;
	private String errorStr;

	public WearerAddRes() {
		super(9018, CMD);
	}

	@Override
	protected void decodeArgs(String packetStr) {
		Gson gson = new Gson();
	}

	@Override
	public Packet respond(SocketManager socket) {
		// An extra SDK-specific broadcast carrying the same status and message goes out only when
		// Utils.IS_SDK is set.
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.weareradd", SocketManager.context, status, errorStr);
		if (Utils.IS_SDK) {
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.sdk.wearerbind", SocketManager.context, status, errorStr);
		}
		return super.respond(socket);
	}

	@Override
	public void decodeArgs(String[] values, int startIndex, int count) {
		super.decodeArgs(values, startIndex, count);
		try {
			LoveSdk.getLoveSdk().mapLoaded = true;
			int index = startIndex;
			errorStr = null;
			// Status is the first argument; index advances past each field read, so orderId and
			// jsonStr follow it in order.
			status = values[index++];
			if (status.equals("0")) {
				orderId = values[index++];
				jsonStr = values[index++];
				Gson gson = new Gson();
				Wearer wearer = gson.fromJson(jsonStr, Wearer.class);
				if (LoveSdk.getLoveSdk().getWearers() != null)
					LoveSdk.getLoveSdk().getWearers().add(wearer);
				else {
					// With no wearer list yet, a new CopyOnWriteArrayList holding just this wearer
					// becomes the tracker data.
					CopyOnWriteArrayList<Wearer> wearers = new CopyOnWriteArrayList<Wearer>();
					wearers.add(wearer);
					LoveSdk.getLoveSdk().trackerData = new TrackerData(wearers);
				}
				if (LoveSdk.getLoveSdk().getWearers() != null
						&& LoveSdk.getLoveSdk().getWearers().size() > 0){
					// Collects the IMEI of every known wearer, skipping empty ones, so the feature
					// request covers the whole list.
					List<String> imeis = new ArrayList<>();
					for (Wearer w : LoveSdk.getLoveSdk().getWearers())
						if (!TextUtils.isEmpty(w.imei))
							imeis.add(w.imei); 
					SocketManager.addGetFunctionFeatureReq(imeis);
				}
				if (wearer.productId != null) {
					// Both maps are keyed by IMEI: one takes the Utils.mFunMap entry for the
					// lower-cased productId, the other the raw productId.
					LoveSdk.getLoveSdk().cacheS.put(wearer.imei, Utils.mFunMap.get(wearer.productId.toLowerCase()));
					LoveSdk.getLoveSdk().deviceTypes.put(wearer.imei, wearer.productId);
				}
				SocketManager.addTrackerInfoGetPkg(wearer.imei);
				SocketManager.addTrackerLDGetPkg(wearer.imei);
				try {
					SocketManager.addGroupGetPkg();
				}catch (Exception e){

				}
				errorStr = SocketManager.context.getResources().getString(R.string.add_childsuccess);
				LoveSdk.getLoveSdk().syncDeviceTags();
			} else if (status.equals("tracker-already-bind")) {
				errorStr = values[4];
			} else if (status.equals("wait-for-approve")) {
				errorStr = values[3];
			} else {
				// Other statuses take the field two past the status; a five-field reply instead
				// parses values[3] as JSON and keeps its "imei" member.
				errorStr = values[index + 1];
				if (values.length == 5) {
					errorStr = values[3];
					JSONObject msg = new JSONObject(errorStr);
					errorStr = msg.getString("imei");
				}
			}

		} catch (Exception ex) {
			Log.e(CMD, "decodeArgs failed", ex);
			// A message set before the failure is kept; otherwise the exception text is what
			// respond broadcasts.
			if (errorStr == null)
				errorStr = ex.toString();
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
