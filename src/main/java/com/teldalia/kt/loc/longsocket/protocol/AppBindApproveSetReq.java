/*
 * Builds the outgoing approval-setting request. The four-argument constructor fills the fields,
 * and encodeArgs serializes them as a JSON object placed after an id from Utils.getDalayTimeId,
 * giving a payload shaped "&<id>&{json}".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员审批设置请求WEARER_APPROVAL
 */
public class AppBindApproveSetReq extends Packet {
	public static final String CMD = "WEARER_APPROVAL";
	public AppBindApproveSetReq() {
		// An instance built here has null strings and approval false, so it encodes only the
		// approval key.
		super(CMD);
	}
	private String wearerId;
	private String memberId;
	private boolean approval;
	private String imei;

	@Override
	protected String encodeArgs() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberId", memberId);
			jsonObject.put("wearerId", wearerId);
			// approval goes out as a JSON boolean, while the other three values are strings.
			jsonObject.put("approval", approval);
			jsonObject.put("imei", imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null field is absent from the JSON, because org.json put with a null value removes the
		// key.
		return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
	}

	public AppBindApproveSetReq(String wearerId, String memberId, String imei, boolean approval)
    {
        super(CMD);
        this.wearerId = wearerId;
        this.memberId = memberId;
        this.approval = approval;
        this.imei = imei;
        
    }
	
	@Override
	protected Packet dup() {
		return this;
	}

	
}
