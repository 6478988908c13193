/*
 * Reply to a limit query: besides cmd, code and id, params carry the imei, a default block and a
 * setting block. Most limits are typed Object, so Gson can accept either a number or a string for
 * them. Only the default maxBodyTemperatureLimit is fixed to a double.
 */
package com.teldalia.kt.loc.data.temper;

import com.google.gson.annotations.SerializedName;

/**
 * 体温报警阈值获取结果
 */

public class TemperLimitGetResBean {

    public String cmd;
    public String code;
    public ParamsBean params;
    public String id;

    public static class ParamsBean {

        /**
         * default is a Java keyword, so the field gets another name and Gson maps the JSON key
         * onto it.
         */
        @SerializedName("default")
        public DefaultBean defaultX;
        public SettingBean setting;
        public String imei;

        public static class DefaultBean {

            public boolean alarmBloodOxygen;
            public Object minBloodOxygenLimit;
            public Object maxHeartRateLimit;
            public double maxBodyTemperatureLimit;
            public boolean alarmBodyTemperature;
            public boolean alarmHeartRate;
        }

        /**
         * Unlike the default block, this block holds both a min and a max for each of the three
         * measures.
         */
        public static class SettingBean {

            public boolean alarmBloodOxygen;
            public Object minBloodOxygenLimit;
            public Object maxBloodOxygenLimit;
            public Object maxBodyTemperatureLimit;
            public boolean alarmBodyTemperature;
            public Object minBodyTemperatureLimit;
            public boolean alarmHeartRate;
            public Object maxHeartRateLimit;
            public Object minHeartRateLimit;
            /**
             * Kept as the raw string received, not parsed into a time.
             */
            public String modifiedAt;
        }
    }
}
