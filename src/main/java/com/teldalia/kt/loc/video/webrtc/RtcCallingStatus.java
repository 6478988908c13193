package com.teldalia.kt.loc.video.webrtc;

/**
 * States of a call.
 */
public enum RtcCallingStatus {
    NEW,
    OFFERING,
    OFFERING_FAILURE,
    WAITING_ANSWER,
    READY,
    HANGUP,
    HANGUP_BY_PEER
}
