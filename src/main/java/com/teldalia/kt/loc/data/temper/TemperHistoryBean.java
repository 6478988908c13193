/*
 * History query with cmd, id and params holding imei, from, to and type, all as strings.
 */
package com.teldalia.kt.loc.data.temper;

/**
 * 体温历史请求
 */

public class TemperHistoryBean {

    public String cmd;
    public ParamsBean params;
    public String id;

    public static class ParamsBean {

        public String imei;
        public String from;
        public String to;
        public String type;
    }
}
