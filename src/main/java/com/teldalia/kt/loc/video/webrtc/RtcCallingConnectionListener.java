package com.teldalia.kt.loc.video.webrtc;

/**
 * Told by the signaling client about the state of a call.
 */
public interface RtcCallingConnectionListener {

    void newCallingIncoming(RtcCalling calling);

    void onStatusChanged(RtcCallingStatus status, String reason);

    /**
     * The call stayed in oldStatus too long; toStatus may be null.
     */
    void onStatusChangingTimeOut(RtcCallingStatus oldStatus, RtcCallingStatus toStatus, String reason);
}
