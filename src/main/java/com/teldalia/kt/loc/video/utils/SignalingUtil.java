/*
 * Turns video-chat signaling payloads from the server into typed WebRTC signal objects (answer,
 * candidate, hangup, offer, SDP), each tagged with a CallingId. Every CallingId pairs the current
 * SDK user id, as local peer, with a remote peer key and an offer id read from the payload. The
 * initiator flag is either passed in by the caller or fixed by the helper. Java picks the
 * getCallingId and getTrueInitiatorCallingId overloads at compile time from the payload's static
 * type. The remote peer comes from the payload's from entry, except in the VideoChatResponseData
 * form, which uses the first offline entry.
 */
package com.teldalia.kt.loc.video.utils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.VideoChatAnswerData;
import com.teldalia.kt.loc.data.response.VideoChatCandidateData;
import com.teldalia.kt.loc.data.response.VideoChatResponseData;
import com.teldalia.kt.loc.data.response.VideoChatSdpData;
import com.teldalia.kt.loc.video.webrtc.CallingId;
import com.teldalia.kt.loc.video.webrtc.signal.AnswerRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.CandidateRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.HangupRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.OfferRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.SdpRtcSignal;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public final class SignalingUtil {
    public static AnswerRtcSignal answerSignaling(VideoChatAnswerData signalingData) {
        // The argument's static type is VideoChatAnswerData, so the matching overload of
        // getTrueInitiatorCallingId is chosen and the remote peer is read from the from entry; the
        // local side is marked as initiator.
        return new AnswerRtcSignal(getTrueInitiatorCallingId(signalingData), signalingData.getCode());
    }

    public static CandidateRtcSignal candidateSignaling(
            VideoChatCandidateData signalingData, boolean isInitiator) {
        VideoChatCandidateData.ParamsBean.SpBean.CandidateBean cb =
                signalingData.getParams().getSp().getCandidate();
        // Rebuilds a WebRTC IceCandidate from the payload's sdpMid, m-line index and candidate
        // string, in the order the IceCandidate constructor takes them.
        IceCandidate ic = new IceCandidate(cb.getSdpMid(), cb.getSdpMLineIndex(), cb.getSdp());
        return new CandidateRtcSignal(getCallingId(signalingData, isInitiator), signalingData.getCode(), ic);
    }

    public static CallingId getCallingId(VideoChatResponseData signalingData, boolean isInitiator) {
        // The remote peer is the first offline entry, so the offlines list must hold at least one
        // element; on an empty list get(0) throws IndexOutOfBoundsException.
        String localPeer = LoveSdk.getLoveSdk().getUserId();
        return new CallingId(
                localPeer, signalingData.getParams().getOfflines().get(0).getKey(), signalingData.getParams().getOfferId(),
                isInitiator);
    }

    public static CallingId getFalseInitiatorCallingId(VideoChatSdpData signalingData) {
        return getCallingId(signalingData, false);
    }

    public static CallingId getTrueInitiatorCallingId(VideoChatResponseData signalingData) {
        return getCallingId(signalingData, true);
    }

    public static HangupRtcSignal hangupSignaling(VideoChatAnswerData signalingData, boolean isInitiator) {
        VideoChatAnswerData.ParamsBean.SpBean spBean = signalingData.getParams().getSp();
        return new HangupRtcSignal(getCallingId(signalingData, isInitiator), signalingData.getCode(), spBean.getReason());
    }

    public static AnswerRtcSignal offlineAnswerSignaling(VideoChatResponseData signalingData) {
        // Unlike answerSignaling, the payload's code is not used and the boolean constructor
        // argument true is passed instead; the static type VideoChatResponseData means the remote
        // peer comes from the first offline entry.
        return new AnswerRtcSignal(getTrueInitiatorCallingId(signalingData), true);
    }

    public static OfferRtcSignal parseOfferSignal(VideoChatSdpData ssid) {
        // An offer is built with a null session description and with the local side as
        // non-initiator.
        return new OfferRtcSignal(getFalseInitiatorCallingId(ssid), ssid.getCode(), null);
    }

    public static SdpRtcSignal sdpSignaling(VideoChatSdpData signalingData) {
        VideoChatSdpData.ParamsBean.SpBean spBean = signalingData.getParams().getSp();
        signalingData.getParams().getFrom();
        // Both sp and its sdp must be present: setSdp returns null otherwise, and the next
        // statement reads that result's type field.
        SessionDescription sessionDescription = setSdp(spBean);
        // The initiator flag comes from the SDP type: an ANSWER means the local peer made the
        // offer, so the flag is true; an OFFER or any other type gives false.
        return new SdpRtcSignal(
                getCallingId(signalingData, (sessionDescription.type == SessionDescription.Type.ANSWER)),
                signalingData.getCode(), sessionDescription);
    }

    private static SessionDescription setSdp(VideoChatSdpData.ParamsBean.SpBean spBean) {
        if (spBean == null) {
            return null;
        }
        SessionDescription sessionDescription = null;
        VideoChatSdpData.ParamsBean.SpBean.SdpBean sdpBean = spBean.getSdp();
        if (sdpBean != null) {
            String sdp = sdpBean.getDescription();
            String type = sdpBean.getType();
            // fromCanonicalForm maps the payload's type string to the enum, for example "answer"
            // to ANSWER.
            sessionDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);
        }
        return sessionDescription;
    }

    public static CallingId getTrueInitiatorCallingId(VideoChatAnswerData signalingData) {
        return getCallingId(signalingData, true);
    }

    /**
     * Same shape as the ResponseData overload, but the remote peer is the payload's from key
     * rather than an offline entry.
     */
    public static CallingId getCallingId(VideoChatSdpData signalingData, boolean isInitiator) {
        String localPeer = LoveSdk.getLoveSdk().getUserId();
        return new CallingId(
                localPeer, signalingData.getParams().getFrom().getKey(), signalingData.getParams().getOfferId(),
                isInitiator);
    }

    public static CallingId getCallingId(VideoChatAnswerData signalingData, boolean isInitiator) {
        String localPeer = LoveSdk.getLoveSdk().getUserId();
        return new CallingId(
                localPeer, signalingData.getParams().getFrom().getKey(), signalingData.getParams().getOfferId(),
                isInitiator);
    }

    public static CallingId getCallingId(VideoChatCandidateData signalingData, boolean isInitiator) {
        String localPeer = LoveSdk.getLoveSdk().getUserId();
        return new CallingId(
                localPeer, signalingData.getParams().getFrom().getKey(), signalingData.getParams().getOfferId(),
                isInitiator);
    }
}
