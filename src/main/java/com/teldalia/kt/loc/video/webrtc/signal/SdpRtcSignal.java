package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

import org.webrtc.SessionDescription;

/**
 * A remote session description (offer or answer).
 */
public class SdpRtcSignal extends BaseRtcSignal {
    private SessionDescription sdp;

    public SdpRtcSignal(CallingId callingId, String code, SessionDescription sdp) {
        super(callingId, code);
        this.sdp = sdp;
    }

    public SessionDescription getSdp() {
        return sdp;
    }
}
