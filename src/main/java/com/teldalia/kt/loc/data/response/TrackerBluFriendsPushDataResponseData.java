package com.teldalia.kt.loc.data.response;

import java.util.List;

/**
 * Push of changed watch friends; reason 0 carries a message.
 */
public class TrackerBluFriendsPushDataResponseData {
	public int reason;
	public String message;
	public List<TrackerBluFriendsDataResponseData> friends;
}
