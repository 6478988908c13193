/*
 * Builds the request for one page of a device's pushed-music list. encodeArgs writes a JSON body
 * with imei, page, pageSize and a device tag, placed after a delay time id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

/**
 * 获取推送音乐列表
 * 
 */
public class TrackerPushMusciQueryReq extends Packet {
	/**
	 * 获取推送音乐列表
	 */
	public static final String CMD = "Q_PUSH_MUSIC";
	/**
	 * imei
	 */
	private String imei;
	/**
	 * page
	 */
	private int page;
	/**
	 * pageSize
	 */
	private int pageSize;

	public TrackerPushMusciQueryReq() {
		super(CMD);
	}
	 
	@Override
	protected String encodeArgs() {
		JSONObject json = new JSONObject();
		try {
			json.put("imei", imei);
			json.put("page", page);
			json.put("pageSize", pageSize);
			// The tag is the productId cached for this imei in deviceTypes. If no entry exists,
			// the exception is swallowed and the body goes out without tag; the fields already put
			// remain.
			json.put("tag", LoveSdk.getLoveSdk().deviceTypes.get(imei).toUpperCase());
		} catch (Exception e) {

		}
		// The output is "&", the delay time id, "&", then the JSON text.
		return String.format("&%s&%s", Utils.getDalayTimeId(), json.toString());
	}

	public TrackerPushMusciQueryReq(String imei, int page, int pageSize) {
		super(CMD);
		this.imei = imei;
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
