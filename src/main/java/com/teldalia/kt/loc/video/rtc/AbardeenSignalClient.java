/*
 * Handles the signaling for one video call over the long socket: offers, answers, hangups, SDP and
 * ICE candidates go out as SocketManager packages, and incoming signals update the held RtcCalling
 * or are passed on to SignalingEvents. Status changes meant for the listener go through
 * changeCallingStatus, which updates the calling before notifying. An outgoing offer runs on a new
 * thread, sets OFFERING and schedules a 60-second check on a shared daemon executor. When events
 * is set, a remote hangup is forwarded to it; otherwise the status becomes HANGUP_BY_PEER.
 * Candidate, removal and remote SDP handling require events to be set first.
 */
package com.teldalia.kt.loc.video.rtc;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.VideoChatAnswerData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.video.RtcConstants;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;
import com.teldalia.kt.loc.video.webrtc.RtcCallingConnectionListener;
import com.teldalia.kt.loc.video.webrtc.RtcCallingStatus;
import com.teldalia.kt.loc.video.webrtc.SignalClient;
import com.teldalia.kt.loc.video.webrtc.signal.AnswerRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.BaseRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.CandidateRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.HangupRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.SdpRtcSignal;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class AbardeenSignalClient implements SignalClient {
    /**
     * A single daemon worker thread at minimum priority, shared by every instance because the
     * field is static. Scheduled tasks such as the 60-second offer check run on it in turn.
     */
    static ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread th = new Thread(runnable, "Demo scheduled service");
            th.setPriority(Thread.MIN_PRIORITY);
            th.setDaemon(true);
            return th;
        }
    });
    private boolean isApp = true;
    private RtcCalling calling;
    private RtcCallingConnectionListener listener;
    /**
     * Assigned by either setEvents or setSignalingEvents, and null until one of them is called.
     */
    private SignalingEvents events;

    private AbardeenSignalClient(RtcCalling calling) {
        this.calling = calling;
    }

    /**
     * The calling is updated first, so a listener reading it during onStatusChanged sees the new
     * status. If no listener is set, only the calling changes.
     */
    private void changeCallingStatus(RtcCallingStatus status, String reason) {
        calling.setRtcCallingStatus(status);
        if (listener != null)
            listener.onStatusChanged(status, reason);
    }

    private void changeCallingStatus(RtcCallingStatus status) {
        changeCallingStatus(status, null);
    }

    /**
     * in and out return the same kind of client, and nothing records which side placed the call.
     */
    public static AbardeenSignalClient in(RtcCalling call) {
        return new AbardeenSignalClient(call);
    }

    public static AbardeenSignalClient out(RtcCalling call) {
        return new AbardeenSignalClient(call);
    }

    /**
     * Queues ANSWER for the calling id's offer to its remote peer, without touching the status.
     */
    private void sendAnswer(JSONObject sp) {
        SocketManager.addVideoChatOfferOrAnswerPkg(calling.getCallingId().getRemotePeer(), RtcConstants.SIGNAL_ANSWER, calling.getCallingId().getOfferId());
    }

    /**
     * The checker snapshots the status when it is built, so OFFERING has to be set first. If the
     * status is still OFFERING at sixty seconds, the listener gets
     * onStatusChangingTimeOut(OFFERING, null, ANSWER_TIMEOUT); if an answer has arrived by then,
     * nothing is reported.
     */
    private void sendOffer(JSONObject ice) {
        changeCallingStatus(RtcCallingStatus.OFFERING);
        schedule(new StatusTimeOutChecker(calling, null, RtcConstants.REASON_ANSWER_TIMEOUT), 60);
        SocketManager.addVideoChatOfferOrAnswerPkg(calling.getCallingId().getRemotePeer(), RtcConstants.SIGNAL_OFFER, calling.getCallingId().getOfferId());
    }

    /**
     * Skipped when calling is null. The type is sent in its canonical lowercase form, such as
     * "answer".
     */
    private void sendSdp(SessionDescription sdp) {
        if (calling != null)
            SocketManager.addVideoChatSdpPkg(calling.getRemotePeer(), RtcConstants.SIGNAL_SDP, sdp.description, sdp.type.canonicalForm());
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    @Override
    public void disconnectManually() {
    }

    /**
     * Writes HANGUP straight to the calling, so the listener gets no onStatusChanged for it.
     */
    public void hangup(int code, String reason) {
        SocketManager.addVideoChatOfferOrAnswerPkg(calling.getRemotePeer(), RtcConstants.SIGNAL_HANGUP, code, reason);
        calling.setRtcCallingStatus(RtcCallingStatus.HANGUP);
    }

    /**
     * Acts on the passed calling, not the field. With no listener set, the call keeps its status
     * and is not announced.
     */
    public void insertNewInCalling(RtcCalling calling) {
        if (listener != null) {
            calling.setRtcCallingStatus(RtcCallingStatus.WAITING_ANSWER);
            listener.newCallingIncoming(calling);
        }
    }

    public void receiveAnswer(BaseRtcSignal answer, VideoChatAnswerData dataRep) {
        // Code "0" without a reason is acceptance, reported as READY with "0" as the reason. Code
        // "0" with any reason becomes OFFERING_FAILURE carrying that reason. Any non-"0" code
        // becomes OFFERING_FAILURE with the code as the reason.
        if ("0".equals(answer.getCode())) {
            if (dataRep.getParams().getSp().getReason() != null) {
                // The order of these checks does not change the result, because each branch passes
                // on the reason it matched.
                if (RtcConstants.REASON_REFUSE.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_REFUSE);
                } else if (RtcConstants.REASON_BUSY.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_BUSY);
                } else if (RtcConstants.REASON_POWER_LOW.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_POWER_LOW);
                } else if (RtcConstants.REASON_HIGH_TEMPERATURE.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_HIGH_TEMPERATURE);
                } else if (RtcConstants.REASON_WALLOW_IN.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_WALLOW_IN);
                } else if (RtcConstants.REASON_SILENT.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_SILENT);
                } else {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, dataRep.getParams().getSp().getReason());
                }
            } else
                changeCallingStatus(RtcCallingStatus.READY, answer.getCode());
        } else {
            changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, answer.getCode());
        }
    }

    /**
     * receive a offline answer from server
     */
    public void receiveOfflineAnswer(AnswerRtcSignal answer) {
        // The answer is not inspected; the outcome is always OFFERING_FAILURE with reason OFFLINE.
        changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_OFFLINE);
    }

    /**
     * With events set, the peer's reason goes to onPeerHanguped and the calling's status is not
     * changed here. Otherwise the calling moves to HANGUP_BY_PEER.
     */
    public void receiveRemoteHangup(HangupRtcSignal hangupRtcSignal) {
        if (events != null) {
            events.onPeerHanguped(hangupRtcSignal.getReason());
        } else
            changeCallingStatus(RtcCallingStatus.HANGUP_BY_PEER, hangupRtcSignal.getReason());
    }

    public void receiveRemoteIceCandidate(CandidateRtcSignal rtcSignal) {
        // Forwards the signal's candidates as a group. events must already be set.
        events.onRemoteIceCandidate(rtcSignal.getCandidates());
    }

    /**
     * The peer and offer id are taken from the passed calling, while HANGUP with reason REFUSE is
     * applied to this client's own calling.
     */
    public void refuseOffer(RtcCalling calling) {
        SocketManager.addVideoChatOfferOrAnswerPkg(calling.getRemotePeer(), RtcConstants.SIGNAL_ANSWER, calling.getCallingId().getOfferId(), true, false);
        changeCallingStatus(RtcCallingStatus.HANGUP, RtcConstants.REASON_REFUSE);
    }

    /**
     * Exceptions from the task are caught and discarded, so a failing check leaves no trace and
     * the future completes normally. For example, a checker that runs with no listener set ends
     * here. The returned future can still cancel the task before it runs.
     */
    public ScheduledFuture schedule(final Runnable delegate, long seconds) {
        return scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    delegate.run();
                } catch (Exception e) {
                }
            }
        }, seconds, TimeUnit.SECONDS);
    }

    @Override
    public void sendAnswerSdp(SessionDescription sdp) {
        sendSdp(sdp);
    }

    /**
     * Sent to the current wearer's IMEI with the key as the payload, not to the calling's peer.
     */
    public void sendGetIceServersCommand(String key) {
        SocketManager.addVideoChatOfferOrAnswerPkg(LoveSdk.getLoveSdk().getCurrentWearer().imei, RtcConstants.GET_ICE, key);
    }

    @Override
    public void sendLocalIceCandidate(IceCandidate candidate) {
        // Local candidates are also addressed to the current wearer's IMEI.
        SocketManager.addVideoChatCandidate(LoveSdk.getLoveSdk().getCurrentWearer().imei, RtcConstants.SIGNAL_CANDIDATE, candidate);
    }

    /**
     * Nothing is sent over the socket; removals go directly to events as remote removals, so
     * events must be set.
     */
    @Override
    public void sendLocalIceCandidateRemovals(IceCandidate[] candidates) {
        //delegate to events
        events.onRemoteIceCandidatesRemoved(candidates);
    }

    @Override
    public void sendOfferSdp(SessionDescription sdp) {

        sendSdp(sdp);
    }

    /**
     * Has the same effect as setSignalingEvents, so whichever of the two runs last decides the
     * value.
     */
    public void setEvents(SignalingEvents events) {
        this.events = events;
    }

    public void setRemoteSdp(SdpRtcSignal rtcSignal) {
        SessionDescription sdp = rtcSignal.getSdp();
        // Fails if neither setEvents nor setSignalingEvents has been called.
        events.onRemoteDescription(sdp);
    }

    @Override
    public void setRtcCallingConnectionListener(RtcCallingConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSignalingEvents(SignalingEvents events) {
        this.events = events;
    }

    /**
     * Each call starts a new thread and returns immediately; the ANSWER package is queued from
     * that thread.
     */
    public void sendAnswer() {
        new Thread() {
            @Override
            public void run() {
                AbardeenSignalClient.this.sendAnswer(null);
            }
        }.start();
    }

    /**
     * The status change, the timeout scheduling and the OFFER package all happen on the new
     * thread, so the status may still be the old one when this returns.
     */
    public void sendOffer() {
        new Thread() {
            @Override
            public void run() {
                AbardeenSignalClient.this.sendOffer(null);
            }
        }.start();
    }

    /**
     * Captures the status when it is built. When run, it reports a timeout only if the current
     * status equals the captured one, using the outer listener without a null check.
     */
    private class StatusTimeOutChecker implements Runnable {
        private RtcCalling rtcCalling;
        private RtcCallingStatus oldStatus;
        private String reason;
        private RtcCallingStatus timeOutToStatus;

        public StatusTimeOutChecker(RtcCalling rtcCalling, RtcCallingStatus timeOutToStatus, String reason) {
            this.rtcCalling = rtcCalling;
            this.oldStatus = rtcCalling.getRtcCallingStatus();
            this.reason = reason;
            this.timeOutToStatus = timeOutToStatus;
        }

        @Override
        public void run() {
            if (rtcCalling.getRtcCallingStatus() == oldStatus) {
                listener.onStatusChangingTimeOut(oldStatus, timeOutToStatus, reason);
            }
        }
    }
}
