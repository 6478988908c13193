/*
 * Handles the reply to the work mode set command. On code "0" it turns the returned JSON
 * TrackerWorkMode into WearerPara entries for locMode, locInterval, sleepPeriod and locSwh, then
 * stores them with the interval range in the shared tracker data. respond broadcasts code and msg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.TrackerWorkMode;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TrackerWorkModeHVSetRes extends Packet{

	public static final String CMD = "R_S_WORK_MODE_HV";
	private String code;
	private String timeId;
	private String message;
	private String msg;

	public TrackerWorkModeHVSetRes() {
		super(CMD);
	}

	@Override
	public void decodeArgs(String[] arr, int i, int length) {
		super.decodeArgs(arr, i, length);

		// These two reads sit outside the try, so a too-short array throws out of decodeArgs.
		code = arr[i++];
		timeId = arr[i++];
		try{
			if ("0".equals(code)) {//请求成功
				message = arr[i++];
				// The trailing message is optional on success and defaults to an empty string.
				if(arr.length>i){
					msg = arr[i++];
				}else{
					msg="";
				}
				TrackerWorkMode twm = new Gson().fromJson(message, TrackerWorkMode.class);
				List<WearerPara> wps = new ArrayList<WearerPara>();
				if(!TextUtils.isEmpty(twm.mode)){
					wps.add(new WearerPara(twm.getImei(),"locMode", twm.mode,-1));
				}
				if(!TextUtils.isEmpty(twm.interval)){
					// The interval is divided by 60 with integer division, so "300" becomes "5"
					// and "90" becomes "1". A non-numeric value throws and is swallowed.
					wps.add(new WearerPara(twm.getImei(),"locInterval",String.valueOf(Integer.parseInt(twm.interval)/60),-1));
				}
				if(!TextUtils.isEmpty(twm.sleepStartTime)){
					// The start and end times are concatenated into one value, and the enabled
					// flag goes in the last argument as 1 or 0.
					wps.add(new WearerPara(twm.getImei(),"sleepPeriod",twm.sleepStartTime+twm.sleepEndTime,twm.sleepEnabled?1:0));
				}
				// locSwh is always added, even when the optional fields above are empty.
				wps.add(new WearerPara(twm.getImei(),"locSwh",twm.intervalEnabled?"1":"0",-1));
				LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.put(twm.imei, twm.intervalRange);
				LoveSdk.getLoveSdk().trackerData.setWearerSets(twm.getImei(), wps);
			}else{
				msg = arr[i++];
			}
		}catch(Exception e){

		}

	}

	@Override
	public Packet respond(SocketManager manager) {
		 if ("0".equals(code)) {
		}
		 // This broadcasts code, not the base status, together with msg.
		 SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerworkmodeset",
	                SocketManager.context, code, msg);
		return super.respond(manager);
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
