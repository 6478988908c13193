/*
 * Limit query with cmd, id and params naming only an imei.
 */
package com.teldalia.kt.loc.data.temper;

/**
 * 体温报警阈值获取请求
 */

public class TemperLimitGetReqBean {

    public String cmd;
    public ParamsBean params;
    public String id;

    public static class ParamsBean {

        public String imei;
    }
}
