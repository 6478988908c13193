/*
 * Reply with id, code and command, plus the imei, a message and a setting that holds mode,
 * provider and modifiedAt time.
 */
package com.teldalia.kt.loc.data.response;

public class TbdGetResBean {

    public String id;
    public String code;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public String imei;
        public SettingBean setting;
        public String msg;

        public static class SettingBean {

            public int mode;
            public String provider;
            public String modifiedAt;
        }
    }
}
