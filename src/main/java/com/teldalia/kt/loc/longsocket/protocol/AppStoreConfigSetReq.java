/*
 * Builds the app-store settings request. Its four values are kept as strings, filled either by the
 * constructor or by setting the public fields, and encodeArgs writes them as JSON after an id from
 * Utils.getDalayTimeId.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用商店设置请求APP_STORE_SETTING
 * 
 *
 */
public class AppStoreConfigSetReq extends Packet {
	public AppStoreConfigSetReq() {
		super(CMD);
	}
	
	public static final String CMD = "APP_STORE_SETTING";
	
	public String autoUpdate;
	public String imei;
	public String enabledTrackerInstall;
	public String onlyWifiInstall;
	
	@Override
	protected String encodeArgs() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imei);
			// The flags are put as whatever strings the caller gave, not as JSON booleans, so the
			// receiver gets text such as "1" or "true" exactly as passed.
			jsonObject.put("autoUpdate", autoUpdate);
			jsonObject.put("enabledTrackerInstall", enabledTrackerInstall);
			jsonObject.put("onlyWifiInstall", onlyWifiInstall);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null flag is omitted from the JSON rather than sent as null, because org.json put
		// removes the key for a null value.
		return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
	}
	
	public AppStoreConfigSetReq(String autoUpdate,String imei,String enabledTrackerInstall,String onlyWifiInstall)
    {
        super(CMD);
        this.autoUpdate = autoUpdate;
        this.imei = imei;
        this.enabledTrackerInstall = enabledTrackerInstall;
        this.onlyWifiInstall = onlyWifiInstall;
    }

	@Override
	protected Packet dup() {
		return this;
	}
	
}
