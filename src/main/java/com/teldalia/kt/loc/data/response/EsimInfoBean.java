/*
 * Identifiers of an eSIM and its device, plus an int has value.
 */
package com.teldalia.kt.loc.data.response;

public class EsimInfoBean {
    public String iccid;
    public String imsi;
    public String imei;
    public String eid;
    public String pn;
    public int has;
}
