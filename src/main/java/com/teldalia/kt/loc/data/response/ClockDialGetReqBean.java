/*
 * Request for a device's watch faces, naming only the imei in its parameters.
 */
package com.teldalia.kt.loc.data.response;

public class ClockDialGetReqBean {

    public String id;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public String imei;
    }
}
