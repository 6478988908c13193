/*
 * Builds the request that syncs third-party app data. Its only content is the imei, sent as JSON
 * after an id from Utils.getDalayTimeId.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步第三方应用数据请求APP_STORE_DATA_SYNC
 * 
 *
 */
public class AppStoreDataSyncReq extends Packet {
	public AppStoreDataSyncReq() {
		super(CMD);
	}
	
	public static final String CMD = "APP_STORE_DATA_SYNC";
	
	 public String  imei;

	@Override
	protected String encodeArgs() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null imei is dropped by org.json, leaving "{}" after the id.
		return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
	}
	
	public AppStoreDataSyncReq(String imei)
    {
        super(CMD);
        this.imei = imei;
    }

	@Override
	protected Packet dup() {
		return this;
	}
	
}
