package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

import org.webrtc.IceCandidate;

/**
 * A remote ICE candidate.
 */
public class CandidateRtcSignal extends BaseRtcSignal {
    private IceCandidate candidate;

    public CandidateRtcSignal(CallingId callingId, String code, IceCandidate candidate) {
        super(callingId, code);
        this.candidate = candidate;
    }

    public IceCandidate getCandidate() {
        return candidate;
    }

    public IceCandidate[] getCandidates() {
        return new IceCandidate[]{candidate};
    }
}
