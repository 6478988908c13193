package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.TrackerBluFriendsData;

import java.util.List;

/**
 * One watch's friends; lut is the time of the last change.
 */
public class TrackerBluFriendsDataResponseData {
	public String imei;
	public String lut;
	public List<TrackerBluFriendsData> friends;

	public TrackerBluFriendsDataResponseData(String imei, String lut, List<TrackerBluFriendsData> friends) {
		this.imei = imei;
		this.lut = lut;
		this.friends = friends;
	}
}
