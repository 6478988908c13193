/*
 * Holds a push message with a code, id and cmd, plus params that carry a record type, device imei
 * and timestamp t.
 */
package com.teldalia.kt.loc.data;

/**
 * <e,d:斋戒记录，b：心率，s：血氧>
 */
public class VcomPushBean {

    /**
     * code : PVCM
     * params : {"type":"b","imei":"...","t":0}
     * cmd : vcom
     */

    public String code;
    public String id;
    public ParamsBean params;
    public String cmd;

    public static class ParamsBean {
        public String type;
        public String imei;
        public long t;

    }
}
