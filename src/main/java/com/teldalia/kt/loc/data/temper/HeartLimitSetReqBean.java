/*
 * Request with cmd, id and nested params carrying an imei, heart rate limits as strings and an
 * alarm switch.
 */
package com.teldalia.kt.loc.data.temper;

/**
 * 心率报警阈值设置请求
 */

public class HeartLimitSetReqBean {

    public String cmd;
    public ParamsBean params;
    public String id;

    public static class ParamsBean {

        public String imei;
        public String maxHeartRateLimit;
        public boolean alarmHeartRate;
        public String minHeartRateLimit;
    }
}
