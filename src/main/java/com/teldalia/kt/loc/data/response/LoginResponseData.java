/*
 * Login reply on top of JSONResponseData. It carries member id, token and online state, the
 * wearers and their settings, location marks, alert areas and latest tracker data. It also holds
 * version strings and the heartbeat interval, plus nested blocks for quiet times and family
 * numbers.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

public class LoginResponseData extends JSONResponseData {

	public String memberID;
	public String token;
	public String online;
	public List<Wearer> wearers;
	public List<LocationMark> locationMarks;
	public MrStatus mrStatus;
	public FnStatus fnStatus;
	public String imei;
	public String productId;
	public List<WearerPara> sets;
	public List<AlertArea> alertAreas;
	public List<TrackerLeastData> latestTrackerDatas;

	public String sVer;
	public String bVer;
	public String fVer;
	public int beatPeriod; //心跳包上传间隔
	/**
	 * Defaults to 1 on each new instance.
	 */
	public int monetEnabled = 1;


	/**
	 * Quiet-time list for one user, tagged with the user's id and name.
	 */
	public static class MrStatus {
		public String userId;
		public String userName;
		public List<QuietTime> mrs;
	}

	/**
	 * Family numbers for one device and user, with lut holding the last update time.
	 */
	public static class FnStatus {
		public String imei;
		public String userId;
		public String userName;
		public String lut; // 上次更新时间
		public List<FamilyNumber> fns;
	}
}
