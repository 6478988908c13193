/*
 * Builds a query for the app-store settings. The only content is the imei, sent as JSON after an
 * id from Utils.getDalayTimeId.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用商店设置查询请求Q_APP_STORE_SETTING
 * 
 *
 */
public class AppStoreConfigGetReq extends Packet {
	public AppStoreConfigGetReq() {
		super(CMD);
	}
	
	public static final String CMD = "Q_APP_STORE_SETTING";
	
	public String  imei;
	
	@Override
	protected String encodeArgs() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null imei gives "{}" as the JSON part, because org.json drops keys whose value is
		// null.
		return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
	}
	
	public AppStoreConfigGetReq(String imei)
    {
        super(CMD);
        this.imei = imei;
    }

	@Override
	protected Packet dup() {
		return this;
	}
	
}
