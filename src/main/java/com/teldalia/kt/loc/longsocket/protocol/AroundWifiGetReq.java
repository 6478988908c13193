/*
 * Builds the query for nearby Wi-Fi hotspots. Its only content is the imei, sent as JSON after an
 * id from Utils.getDalayTimeId.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边热点查询请求M_GET_WIFI
 * 
 *
 */
public class AroundWifiGetReq extends Packet {
	public AroundWifiGetReq() {
		super(CMD);
	}
	
	public static final String CMD = "M_GET_WIFI";
	public String  imei;

	@Override
	protected String encodeArgs() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null imei yields "{}" after the id, because org.json put drops null values.
		return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
	}
	
	public AroundWifiGetReq(String imei)
    {
        super(CMD);
        this.imei = imei;
    }

	@Override
	protected Packet dup() {
		return this;
	}
	
	
}
