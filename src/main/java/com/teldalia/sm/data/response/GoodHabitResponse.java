package com.teldalia.sm.data.response;

import com.teldalia.sm.data.GoodHabitData;
import com.teldalia.sm.data.JSONResponseData;

import java.util.List;

/**
 * Reply envelope whose data field holds a list of habit groups.
 */
public class GoodHabitResponse extends JSONResponseData {
    public List<GoodHabitData> data;
}
