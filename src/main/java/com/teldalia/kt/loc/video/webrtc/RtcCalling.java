/*
 * Holds the state of one call: its CallingId, its current RtcCallingStatus, and the
 * peer-connection and signaling clients attached to it. Instances come only from the two
 * factories, which both start the call in NEW; the initiator factory also mints a new offer id.
 * The two clients are transient, so a serialized and restored RtcCalling keeps its id and status
 * but has null clients until they are set again.
 */
package com.teldalia.kt.loc.video.webrtc;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcCalling implements Serializable {
    /**
     * A counter shared by all calls in the process; incrementAndGet makes the first offer id "1"
     * and the next "2", and keeps ids distinct across threads. It starts again at 0 whenever the
     * class is loaded, so ids are unique only within one run.
     */
    private static final AtomicInteger OFFERID_GEN = new AtomicInteger(0);
    private CallingId id;
    private RtcCallingStatus rtcCallingStatus;
    private transient PeerConnectionClient peerConnectionClient;
    private transient AppRTCClient signalingClient;

    private RtcCalling(CallingId id) {
        this.id = id;
    }

    /**
     * The caller supplies the whole CallingId, including the offer id and initiator flag, so the
     * counter is not touched.
     */
    public static RtcCalling instance4Answer(CallingId callingId) {
        RtcCalling calling = new RtcCalling(callingId);
        calling.setRtcCallingStatus(RtcCallingStatus.NEW);
        return calling;
    }

    public static RtcCalling instance4Initiator(String localPeer, String remotePeer) {
        String offerId = String.valueOf(OFFERID_GEN.incrementAndGet());
        CallingId callingId = new CallingId(localPeer, remotePeer, offerId, true);
        RtcCalling calling = new RtcCalling(callingId);
        calling.setRtcCallingStatus(RtcCallingStatus.NEW);
        return calling;
    }

    public boolean canBeReplaced() {
        // A call in NEW, HANGUP, HANGUP_BY_PEER or OFFERING_FAILURE may be replaced by another
        // call; any other status, including null, returns false.
        return rtcCallingStatus == RtcCallingStatus.NEW
                || rtcCallingStatus == RtcCallingStatus.HANGUP
                || rtcCallingStatus == RtcCallingStatus.HANGUP_BY_PEER
                || rtcCallingStatus == RtcCallingStatus.OFFERING_FAILURE;
    }

    public CallingId getCallingId() {
        return id;
    }

    public String getOfferId() {
        return id.getOfferId();
    }

    public PeerConnectionClient getPeerConnectionClient() {
        return peerConnectionClient;
    }

    public String getRemotePeer() {
        return id.getRemotePeer();
    }

    public RtcCallingStatus getRtcCallingStatus() {
        return rtcCallingStatus;
    }

    public AppRTCClient getSignalingClient() {
        return signalingClient;
    }

    public boolean isInitiator() {
        return id.isInitiator();
    }

    public void setPeerConnectionClient(PeerConnectionClient peerConnectionClient) {
        this.peerConnectionClient = peerConnectionClient;
    }

    public void setRtcCallingStatus(RtcCallingStatus rtcCallingStatus) {
        this.rtcCallingStatus = rtcCallingStatus;
    }

    public void setSignalingClient(AppRTCClient signalingClient) {
        this.signalingClient = signalingClient;
    }


}
