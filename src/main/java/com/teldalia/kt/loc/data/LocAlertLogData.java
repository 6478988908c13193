/*
 * Alert log record for one device IMEI. The full constructor looks up the wearer id through
 * LoveSdk and stores the alert codes. Its time accessors read and write tldTime, and its status
 * accessors map onto alertMsgCode and alertMsgSubcode.
 */
package com.teldalia.kt.loc.data;

import com.teldalia.kt.LoveSdk;

public class LocAlertLogData {

	public long id;
	public int type;
	public String imei;
	public long wearerId;
	public String time;
	public long memberId;
	public String tldTime;
	public String locationTimeUpdate;
	public long lastUpdatedTime;
	public String content;

	// 报警信息
	public int alertMsgCode;
	// 报警子信息
	public int alertMsgSubcode;
	public String occurrenceTime;
	public String pushFrom;
	
	public String code;
	public String msg;
	public int result;

	public LocAlertLogData(String imei, String time, String content, int mainStatus, int partStatus) {
		this.imei = imei;
		// Long.valueOf throws NumberFormatException when the returned name is null or not a
		// decimal number, so construction fails for such IMEIs.
		String name = LoveSdk.getLoveSdk().getWearerIdByImei(imei);
		this.wearerId = Long.valueOf(name);
		this.tldTime = time;
		this.content = content;
		this.alertMsgCode = mainStatus;
		this.alertMsgSubcode = partStatus;

	}

	/**
	 * Leaves every field at its Java default, so wearerId is 0 and the strings are null until
	 * assigned.
	 */
	public LocAlertLogData() {
	}

	/**
	 * Backed by tldTime rather than the separate time field, which neither constructor sets.
	 */
	public void setTime(String time) {
		this.tldTime = time;
	}

	public String getTime() {
		return this.tldTime;
	}

	public int getMainStatus() {
		return alertMsgCode;
	}

	public int getPartStatus() {
		return this.alertMsgSubcode;
	}

	public void setMainStatus(int value) {
		this.alertMsgCode = value;
	}

	public void setPartStatus(int value) {
		this.alertMsgSubcode = value;
	}

}
