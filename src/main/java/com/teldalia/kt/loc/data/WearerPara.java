/*
 * A key-value setting or event entry for a wearer device; each constructor fills a different
 * subset of fields.
 */
package com.teldalia.kt.loc.data;

public class WearerPara {
    public String imei;
    public String key;
    /**
     * value defaults to empty and enabled to -1; the two-argument constructor and the event
     * constructor leave enabled at -1.
     */
    public String value = "";
    public int enabled = -1;

    public String event;
    public String time;

    public WearerPara(String imei, String key, String value, int enabled){
        this.imei = imei;
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }
    public WearerPara(String key, String value, int enabled){
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }
    
    public WearerPara(String key, String value){
        this.key = key;
        this.value = value;
    }

    /**
     * Event form: sets event and time instead of key, which stays null.
     */
    public WearerPara(String imei, String event, String value, String time) {
        this.imei = imei;
        this.event = event;
        this.value = value;
        this.time = time;
    }
}
