/*
 * Operation event on top of JSONResponseData: device imei, type, operation, time, name, wearer id
 * and object, a numeric nType and content text.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.data.Wearer;

public class OperationResponseData extends JSONResponseData {
	public String imei;
	public String type;
	public String operation;
	public String occurrenceTime;
	public String name;
	public String wearerId;
	public Wearer wearer;
	public int nType ;
	public String content;
}
