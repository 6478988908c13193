package com.teldalia.sm.data;

/**
 * The anti-addiction setting of one device, as last read from or saved to the server.
 */
public class AvoidFallInData {
    private String imei;
    private String id;
    private String usingStart; // "HHmm"
    private String usingEnd; // "HHmm"
    private int onceTime; // minutes of use at a time
    private int restTime; // minutes of rest between uses
    private int enable; // 1 = on
    private String updateTime;
    private String updateUser;
    private String addictedPassword;

    public AvoidFallInData(String imei, String id, String usingStart, String usingEnd, int onceTime, int restTime,
            int enable, String updateTime, String updateUser, String addictedPassword) {
        this.imei = imei;
        this.id = id;
        this.usingStart = usingStart;
        this.usingEnd = usingEnd;
        this.onceTime = onceTime;
        this.restTime = restTime;
        this.enable = enable;
        this.updateTime = updateTime;
        this.updateUser = updateUser;
        this.addictedPassword = addictedPassword;
    }

    public String getId() {
        return id;
    }
}
