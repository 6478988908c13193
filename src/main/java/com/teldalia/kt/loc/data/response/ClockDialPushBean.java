/*
 * Message with one watch face's details plus a member id; unlike the list reply, bkCount is a
 * string here, so readers must parse it.
 */
package com.teldalia.kt.loc.data.response;

public class ClockDialPushBean {

    public String id;
    public String code;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public String dialId;
        public String name;
        public String state;
        public String bkCount;
        public String frontUrl;
        public String bkUrl;
        public String frontThumbUrl;
        public String memberId;
    }
}
