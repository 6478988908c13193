package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.sm.data.JSONResponseData;

import java.util.List;

/**
 * WiFi定位结果
 */
public class TrackerWifiResponseData extends JSONResponseData {
	public List<WiFiData> wifiLocs;
}
