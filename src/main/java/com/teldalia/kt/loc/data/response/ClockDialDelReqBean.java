/*
 * Request to delete watch faces: message id and command, plus the device imei and the list of dial
 * ids.
 */
package com.teldalia.kt.loc.data.response;

import java.util.List;

public class ClockDialDelReqBean {

    public String id;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public String imei;
        public List<String> dials;
    }
}
