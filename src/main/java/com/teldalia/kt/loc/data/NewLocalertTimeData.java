package com.teldalia.kt.loc.data;

/**
 * 上学/到家提醒的时间段. type 1 上午在校 2 下午在校 3 到家 4 午休; startTime/endTime "HHmm".
 */
public class NewLocalertTimeData {

	public String id;

	public int order;

	public String name;

	public String imei;

	public String wearerId;

	public int type;

	public int enabled;

	/** 午休是否单独提醒 */
	public int eachEnabled;

	/** 提醒日期，每天一位 */
	public String weekType;

	public String startTime;

	public String endTime;

	public String lastUpdatedTime;

	public NewLocalertTimeData(String name, String imei, String wearerId, int type, int enabled, int eachEnabled,
							   String weekType, String startTime, String endTime) {
		this.name = name;
		this.imei = imei;
		this.wearerId = wearerId;
		this.type = type;
		this.enabled = enabled;
		this.eachEnabled = eachEnabled;
		this.weekType = weekType;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public NewLocalertTimeData(String id, String name, String imei, String wearerId, int type, int enabled,
							   int eachEnabled, String weekType, String startTime, String endTime) {
		this(name, imei, wearerId, type, enabled, eachEnabled, weekType, startTime, endTime);
		this.id = id;
	}
}
