package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.TrackerLocData;

import java.util.List;

/**
 * 历史轨迹点
 */
public class TrackerLocDataResponseData {
	public List<TrackerLocData> list;
}
