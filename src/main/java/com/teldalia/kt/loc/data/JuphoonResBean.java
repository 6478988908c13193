/*
 * Response message with a code, an id, a command, and params echoing an IMEI and a type.
 */
package com.teldalia.kt.loc.data;

public class JuphoonResBean {

    public String code;
    public String id;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public String imei;
        public String type;
    }
}
