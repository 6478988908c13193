/*
 * Reply to setting a watch face: echoes the dial details, adds state, member id and zip path, and
 * holds bkCount as a string, unlike the request.
 */
package com.teldalia.kt.loc.data.response;

public class ClockDialSetResBean {

    public String id;
    public String code;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public String dialId;
        public String name;
        public String state;
        public String bkCount;
        public String bkUrl;
        public String frontUrl;
        public String frontThumbUrl;
        public String memberId;
        public String bkZipFilesPath;
        /**
         * Starts false for each new reply object.
         */
        public boolean isSelect = false;
    }
}
