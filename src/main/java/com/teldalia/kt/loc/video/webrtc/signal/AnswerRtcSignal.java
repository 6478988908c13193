package com.teldalia.kt.loc.video.webrtc.signal;

import com.teldalia.kt.loc.video.webrtc.CallingId;

/**
 * The peer's answer to an offer; offline is set when the server answered because the peer is
 * offline.
 */
public class AnswerRtcSignal extends BaseRtcSignal {
    private boolean offline;

    public AnswerRtcSignal(CallingId callingId, String code) {
        super(callingId, code);
    }

    public AnswerRtcSignal(CallingId callingId, boolean offline) {
        super(callingId, null);
        this.offline = offline;
    }
}
