/*
 * Builds an app-management request. Callers either use the five-argument constructor or set the
 * public fields on a no-arg instance before encodeArgs. encodeArgs writes the fields as JSON after
 * an id from Utils.getDalayTimeId.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用安装请求MANAGE_APPS
 * 
 *
 */
public class AppInstalSetReq extends Packet {
	public AppInstalSetReq() {
		super(CMD);
	}
	
	public static final String CMD = "MANAGE_APPS";
	
	public String appId;
	public String imei;
	public String type;
	public String version;
	public String thirdVersion;
	

	@Override
	protected String encodeArgs() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imei);
			jsonObject.put("appId", appId);
			jsonObject.put("type", type);
			jsonObject.put("version",version);
			// The key is "thirdAppVersion" while the field is thirdVersion, so renaming either one
			// changes the wire format.
			jsonObject.put("thirdAppVersion", thirdVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null fields are left out of the JSON, since org.json put with a null value removes the
		// key. Example payload: "&<id>&{\"imei\":...,\"appId\":...}".
		return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
	}

	public AppInstalSetReq(String appId,String imei,String type,String version,String thirdVersion)
    {
        super(CMD);
        this.appId = appId;
        this.imei = imei;
        this.type = type;
        this.version = version;
        this.thirdVersion = thirdVersion;
    }


	@Override
	protected Packet dup() {
		return this;
	}
	
	
	
}
