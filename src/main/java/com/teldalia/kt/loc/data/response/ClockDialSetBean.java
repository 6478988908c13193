/*
 * Request to set a watch face on a device: the imei plus the dial's id, name, image links and
 * background count as an int.
 */
package com.teldalia.kt.loc.data.response;

public class ClockDialSetBean {

    public String id;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public String imei;
        public String dialId;
        public String name;
        public String frontUrl;
        public int bkCount;
        public String bkUrl;
        public String frontThumbUrl;
    }
}
