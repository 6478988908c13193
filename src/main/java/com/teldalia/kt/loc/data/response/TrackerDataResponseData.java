/*
 * Tracker report on top of JSONResponseData: location entries, activity, health readings and a
 * compact status string st. Most getters read fixed character ranges of st and turn them into
 * ints. They return 0, or null for the time, when st is too short. getHit also reads the hit field
 * and the last record stored in LoveSdk's trackerLeastMap.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.sm.data.JSONResponseData;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.ActivityData;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.QueryBloodTldBean;
import com.teldalia.kt.loc.data.QueryHeartTldBean;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.temper.TLDTemperBean;

import java.util.List;

public class TrackerDataResponseData extends JSONResponseData {
	private int power;
	public String auto_time;
	public String auto_type;
	public String connect_mode;
	public String ring_mode;
	public LocTypeData lct;
	private LocTypeData loc;
	public List<LocTypeData> lcts;
	public ActivityData act;
	private List<WiFiData> wifis;
	public String trkDataID;
	public String sms_location;
	public String hit;
	public String imei;
	// status string; each value sits at a fixed character position
	public String st;
	public int enable_fn_wl = -1;
	public int hourTime24 = -1;
	public QueryHeartTldBean heartRate;
	public QueryBloodTldBean bloodOxygen;
	public TLDTemperBean bodyTemperature;
	
	private String time;
	private int step;

	public int getPower() {
		// Power is characters 12 to 14 of st, read only when st has more than 16 characters; for
		// example, "085" there gives 85. Integer.valueOf throws if those characters are not
		// digits.
		if(st!= null&&st.length()>16) {
			String cur  = st.substring(12, 15);
			return Integer.valueOf(cur);
		}else {
			return 0;
		}
	}

	public int getSignal() {
		// Signal comes from the location entry, not from st; a missing entry or empty value gives
		// 0.
		if (lct!=null && !TextUtils.isEmpty(lct.signal)) {
			return Integer.valueOf(lct.signal);
		}
		return 0;
	}


	public String getTime() {
		// The first twelve characters of st form the time text; status strings of 12 characters or
		// fewer give null.
		if(st!= null&&st.length()>12) {
			String tt  = st.substring(0, 12);
			return tt;
		}else {
			return null;
		}
	}

	public int getLocIntervalSwh() {
		if (st != null&&st.length() > 17) {
			// One digit at position 15, read only when st is longer than 17 characters.
			return Integer.valueOf(st.substring(15, 16));
		}
		return 0;
	}

	public int getLocIntervalValue() {
		if (st != null&&st.length() > 19) {
			// Two digits at positions 16 and 17; values below 3 are raised to 3, so "01" yields 3
			// and "10" yields 10.
			int cur = Integer.valueOf(st.substring(16, 18));
			if (cur < 3) {
				cur = 3;
			}
			return cur;
		}
		return 0;
	}

	public int getCillSwh() {
		// Position 18 holds the switch digit that getHit requires to be 1; the next getter reads
		// the level at position 19.
		if (st != null&&st.length() > 21) {
			return Integer.valueOf(st.substring(18, 19));
		}
		return 0;

	}

	public int getCillLevel() {
		if (st != null&&st.length() > 21) {
			return Integer.valueOf(st.substring(19, 20));
		}
		return 0;

	}
	
	// returns the hit value only when it differs from the last stored one for this imei
	public int getHit() {
		int civ = -1;
		// hit is split on '-', and the part after the first dash becomes the value; "2-7" gives 7,
		// and with no dash civ stays -1.
		if(hit!= null &&hit.length()>0) {
			String[] arr = hit.split("[-]");
			if(arr.length>1) {
				civ = Integer.valueOf(arr[1]);
			}
		}
		// Also requires the switch digit to be 1 and a stored record for this imei; with no record
		// the result is -1 even when civ was parsed.
		if(this.getCillSwh()==1&&LoveSdk.getLoveSdk().trackerLeastMap.get(imei)!=null &&
				(LoveSdk.getLoveSdk().trackerLeastMap.get(imei).hitValue!=civ)) {
			return civ;
		}else {
			return -1;
		}
     
	}

	public int getBeltSwh() {
		// Belt switch and belt value are single digits at positions 21 and 22, each guarded by its
		// own length check.
		if (st != null&&st.length() > 23) {
			return Integer.valueOf(st.substring(21, 22));
		}
		return 0;

	}
	public int getBeltValue() {
		if (st != null&&st.length() > 24) {
			return Integer.valueOf(st.substring(22, 23));
		}
		return 0;

	}
}
