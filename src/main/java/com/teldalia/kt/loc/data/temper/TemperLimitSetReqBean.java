/*
 * Body temperature limit update with cmd, id and params carrying an imei, min and max limits as
 * strings and an alarm switch.
 */
package com.teldalia.kt.loc.data.temper;

/**
 * 体温报警阈值设置请求
 */

public class TemperLimitSetReqBean {

    public String cmd;
    public ParamsBean params;
    public String id;

    public static class ParamsBean {

        public String imei;
        public String minBodyTemperatureLimit;
        public String maxBodyTemperatureLimit;
        public boolean alarmBodyTemperature;
    }
}
