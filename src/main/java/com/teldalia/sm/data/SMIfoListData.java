package com.teldalia.sm.data;

import java.util.List;

/**
 * Reply of the information list request: the envelope and one page of entries.
 */
public class SMIfoListData {
    private String error;
    private String msg;
    private List<SMIfoData> list;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<SMIfoData> getList() {
        return list;
    }
}
