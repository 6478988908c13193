package com.teldalia.kt.loc.video.rtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * What the signaling client hands on from the peer.
 */
public interface SignalingEvents {

    void onRemoteDescription(SessionDescription sdp);

    void onRemoteIceCandidate(IceCandidate... candidates);

    void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

    void onPeerHanguped(String reason);
}
