package com.teldalia.kt.loc.video.webrtc;

import com.teldalia.kt.loc.video.rtc.RoomConnectionParameters;
import com.teldalia.kt.loc.video.rtc.SignalingEvents;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Signaling side of a call: sends the local description and candidates to the peer.
 */
public interface AppRTCClient {

    void connectToRoom(RoomConnectionParameters connectionParameters);

    void disconnectFromRoom();

    void sendOfferSdp(SessionDescription sdp);

    void sendAnswerSdp(SessionDescription sdp);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    void setSignalingEvents(SignalingEvents events);

    void setRtcCallingConnectionListener(RtcCallingConnectionListener listener);
}
