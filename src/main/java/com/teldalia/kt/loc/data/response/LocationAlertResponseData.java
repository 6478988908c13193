package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.sm.data.JSONResponseData;

import java.util.List;

/**
 * 家/学校提醒查询结果
 */
public class LocationAlertResponseData extends JSONResponseData {
	public List<LocationAlertData> localert;
}
