package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

import org.webrtc.SessionDescription;

/**
 * An incoming call offer; its description may still be missing.
 */
public class OfferRtcSignal extends SdpRtcSignal {

    public OfferRtcSignal(CallingId callingId, String code, SessionDescription sdp) {
        super(callingId, code, sdp);
    }
}
