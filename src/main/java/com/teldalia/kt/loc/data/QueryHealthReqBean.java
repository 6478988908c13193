/*
 * Health query request with a command and an id, whose params name an IMEI, a type, a scale, and
 * from/to strings.
 */
package com.teldalia.kt.loc.data;

public class QueryHealthReqBean {

    public String cmd;
    public String id;
    public ParamsBean params;

    public static class ParamsBean {
        public String imei;
        public String type;
        public String scale;
        public String from;
        public String to;
    }
}
