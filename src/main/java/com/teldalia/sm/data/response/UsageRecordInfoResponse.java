/*
 * Reply envelope whose data field holds the per-record usage entries for one day.
 */
package com.teldalia.sm.data.response;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.data.UsageRecordInfoData;

import java.util.List;

public class UsageRecordInfoResponse extends JSONResponseData {
    public List<UsageRecordInfoData> data;
}
