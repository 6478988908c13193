package com.teldalia.kt;

/**
 * An alert pushed for a watch; func says which kind.
 */
public class PushMessage {
    /** Left or entered a safe area. */
    public static final String INOUT = "inout";
    /** Reached a risky place. */
    public static final String RISKPLACE = "riskplace";

    private final String imei;
    private final String func;
    private final String content;

    public PushMessage(String imei, String func, String content) {
        this.imei = imei;
        this.func = func;
        this.content = content;
    }

    public String getImei() {
        return imei;
    }

    public String getFunc() {
        return func;
    }

    public String getContent() {
        return content;
    }
}
