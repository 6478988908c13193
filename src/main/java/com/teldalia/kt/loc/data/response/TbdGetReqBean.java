/*
 * Request for a device's mode and provider setting, naming only the imei.
 */
package com.teldalia.kt.loc.data.response;

public class TbdGetReqBean {

    public String id;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public String imei;
    }
}
