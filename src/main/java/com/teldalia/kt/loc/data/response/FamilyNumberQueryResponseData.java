package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.sm.data.JSONResponseData;

import java.util.List;

/**
 * 亲情号码查询结果
 */
public class FamilyNumberQueryResponseData extends JSONResponseData {
	public String imei;
	public List<FamilyNumber> fns;
}
