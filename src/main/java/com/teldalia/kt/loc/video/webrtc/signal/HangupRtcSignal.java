package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

/**
 * The peer hung up, with its reason.
 */
public class HangupRtcSignal extends BaseRtcSignal {
    private String reason;

    public HangupRtcSignal(CallingId callingId, String code, String reason) {
        super(callingId, code);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
