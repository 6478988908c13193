package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.QuietTime;

import java.util.List;

/**
 * One watch's quiet times (mrs).
 */
public class QuietTimeQueryResponseData {
	public String imei;
	public List<QuietTime> mrs;
}
