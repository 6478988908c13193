/*
 * Message carrying a device id, provider and type in its params, along with a message id and
 * command.
 */
package com.teldalia.kt.loc.data.response;

public class UmengTokenBean {

    public String id;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public String deviceId;
        public String provider;
        public String type;
    }
}
