package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.TrackerLeastData;

import java.util.List;

/**
 * 所有手表的最新位置
 */
public class AllTrackerLocDataResponseData {
	public List<TrackerLeastData> locs;

	public AllTrackerLocDataResponseData(List<TrackerLeastData> locs) {
		this.locs = locs;
	}
}
