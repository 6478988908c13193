package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;

import java.util.List;

/**
 * One watch's home/school places, their time windows and the alert log.
 */
public class NewLocAlertResponseData {
	public String imei;
	public List<NewLocalertData> locationInfos;
	public List<NewLocalertTimeData> locationTimes;
	public List<LocAlertLogData> alertLogs;
	public String pushNewHomeSchool;
}
