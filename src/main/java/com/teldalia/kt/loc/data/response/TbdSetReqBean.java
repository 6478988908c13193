/*
 * Request to set a device's mode and provider, keyed by imei, with message id and command.
 */
package com.teldalia.kt.loc.data.response;

public class TbdSetReqBean {

    public String id;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public String imei;
        public String provider;
        public int mode;
    }
}
