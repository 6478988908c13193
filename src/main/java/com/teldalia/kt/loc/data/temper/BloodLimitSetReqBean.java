/*
 * Request with cmd, id and nested params carrying an imei, blood oxygen limits as strings and an
 * alarm switch.
 */
package com.teldalia.kt.loc.data.temper;

/**
 * 血氧报警阈值设置请求
 */

public class BloodLimitSetReqBean {

    public String cmd;
    public ParamsBean params;
    public String id;

    public static class ParamsBean {

        public String imei;
        public String minBloodOxygenLimit;
        public boolean alarmBloodOxygen;
        public String maxBloodOxygenLimit;
    }
}
