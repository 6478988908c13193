/*
 * Request message holding a command, an id, and params carrying an IMEI and a type.
 */
package com.teldalia.kt.loc.data;

public class JuphoonReqBean {

    public String cmd;
    public String id;
    public ParamsBean params;

    public static class ParamsBean {

        public String imei;
        public String type;
    }
}
