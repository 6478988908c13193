/*
 * Reply envelope whose data field holds per-date usage totals.
 */
package com.teldalia.sm.data.response;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.data.UsageRecordData;

import java.util.List;

public class UsageRecordResponse extends JSONResponseData {
    public List<UsageRecordData> data;
}
