/*
 * Reply envelope whose data field holds a list of task entries.
 */
package com.teldalia.sm.data.response;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.data.TaskData;

import java.util.List;

public class SMTaskResponse extends JSONResponseData {
    public List<TaskData> data;
}
