package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;

import java.util.List;

/**
 * One watch's contacts: fns (family numbers), ctts (contacts), friends (watch friends).
 */
public class NewFamilyNumResponseData {
	public String imei;
	public String imageServer;
	public List<NewFamilyNumData> fns;
	public List<NewFamilyNumData> ctts;
	public List<TrackerBluFriendsData> friends;
}
