package com.teldalia.kt.beens;

import com.teldalia.kt.utils.DataUtil;

import java.io.Serializable;

/**
 * 上学放学的一条记录：手表、记录类型和定位时间
 */
public class HomeSchoolLogType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String wearerId;
	private DataUtil.logType logType;
	private String time;

	public String getWearerId() {
		return wearerId;
	}

	public void setWearerId(String wearerId) {
		this.wearerId = wearerId;
	}

	public DataUtil.logType getLogType() {
		return logType;
	}

	public void setLogType(DataUtil.logType logType) {
		this.logType = logType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
