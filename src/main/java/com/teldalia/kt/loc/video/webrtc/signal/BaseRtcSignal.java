package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

/**
 * Basic signal object
 * The entity information corresponding to the signal should contain information about the calling and the signal code
 */
public class BaseRtcSignal implements RtcSignal {
    // call information
    private CallingId callingId;
    // signal code
    private String code;

    /**
     * Both values are stored exactly as passed, with no null check, and the two getters hand them
     * back unchanged.
     */
    public BaseRtcSignal(CallingId callingId, String code) {
        this.callingId = callingId;
        this.code = code;
    }

    /**
     * get call information
     */
    public CallingId getCallingId() {
        return callingId;
    }

    /**
     * get signal code
     */
    public String getCode() {
        return code;
    }
}
