/*
 * Runs the signaling for a single video call over the long socket. Outgoing offer, answer, hangup,
 * SDP and ICE candidate messages become SocketManager packages, and incoming signals become status
 * changes on the held RtcCalling or calls on SignalingEvents. Status changes that should reach the
 * listener go through changeCallingStatus, which writes the calling first and then notifies.
 * sendOffer works on a fresh thread: it moves the call to OFFERING and schedules a 60-second check
 * on a shared daemon executor. setSignalingEvents must be called before candidates, removals or a
 * remote SDP are handled, because those paths use events without a null check.
 */
package com.teldalia.kt.loc.video.rtc;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.VideoChatAnswerData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.video.RtcConstants;
import com.teldalia.kt.loc.video.webrtc.AppRTCClient;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;
import com.teldalia.kt.loc.video.webrtc.RtcCallingConnectionListener;
import com.teldalia.kt.loc.video.webrtc.RtcCallingStatus;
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

public class AbardeenClient implements AppRTCClient {
    /**
     * This executor is static, so every client shares one worker thread and scheduled tasks such
     * as the offer timeout run one after another. Because the thread is a daemon, it does not keep
     * the JVM alive.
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
    private RtcCalling calling;
    private RtcCallingConnectionListener listener;
    /**
     * Set by setSignalingEvents and null until then. Only receiveRemoteHangup checks for null
     * before using it.
     */
    private SignalingEvents events;

    private AbardeenClient(RtcCalling calling) {
        this.calling = calling;
    }

    /**
     * The status is written to the calling before the listener hears of it, so a listener that
     * reads the calling sees the new value. With no listener, the change is silent.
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
     * in and out build identical clients, and the call direction is not stored anywhere here.
     */
    public static AbardeenClient in(RtcCalling calling) {
        return new AbardeenClient(calling);
    }

    public static AbardeenClient out(RtcCalling calling) {
        return new AbardeenClient(calling);
    }

    /**
     * Queues ANSWER for the calling id's offer, addressed to its remote peer. The status is left
     * unchanged.
     */
    private void sendAnswer(JSONObject sp) {
        SocketManager.addVideoChatOfferOrAnswerPkg(calling.getCallingId().getRemotePeer(), RtcConstants.SIGNAL_ANSWER, calling.getCallingId().getOfferId());
    }

    /**
     * OFFERING must be set before the checker is built, because the checker captures the status at
     * construction. If the status is still OFFERING sixty seconds later, the listener gets
     * onStatusChangingTimeOut(OFFERING, null, ANSWER_TIMEOUT). If an answer has moved it to READY
     * or OFFERING_FAILURE, nothing happens.
     */
    private void sendOffer(JSONObject ice) {
        changeCallingStatus(RtcCallingStatus.OFFERING);
        schedule(new StatusTimeOutChecker(calling, null, RtcConstants.REASON_ANSWER_TIMEOUT), 60);
        SocketManager.addVideoChatOfferOrAnswerPkg(calling.getCallingId().getRemotePeer(), RtcConstants.SIGNAL_OFFER, calling.getCallingId().getOfferId());
    }

    /**
     * Nothing is sent when calling is null. The SDP text goes out with its type in the canonical
     * lowercase form, such as "offer" or "answer".
     */
    private void sendSdp(SessionDescription sdp) {
        if (calling != null)
            SocketManager.addVideoChatSdpPkg(calling.getRemotePeer(), RtcConstants.SIGNAL_SDP, sdp.description, sdp.type.canonicalForm());
    }

    /**
     * Sets HANGUP directly rather than through changeCallingStatus, so the listener is not told of
     * this change.
     */
    public void hangup(int code, String reason) {
        SocketManager.addVideoChatOfferOrAnswerPkg(calling.getRemotePeer(), RtcConstants.SIGNAL_HANGUP, code, reason);
        calling.setRtcCallingStatus(RtcCallingStatus.HANGUP);
    }


    /**
     * Works on the passed calling, not the field: that call moves to WAITING_ANSWER and is handed
     * to the listener. Without a listener, the call is left untouched.
     */
    public void insertNewInCalling(RtcCalling calling) {
        if (listener != null) {
            calling.setRtcCallingStatus(RtcCallingStatus.WAITING_ANSWER);
            listener.newCallingIncoming(calling);
        }
    }

    public void receiveAnswer(BaseRtcSignal answer, VideoChatAnswerData dataRep) {
        // Code "0" with no reason means the peer accepted, and READY is reported with "0" as its
        // reason. Code "0" with any reason reports OFFERING_FAILURE with that reason. Any
        // other code is a failure and is passed on as the reason.
        if ("0".equals(answer.getCode())) {
            if (dataRep.getParams().getSp().getReason() != null) {
                if (RtcConstants.REASON_REFUSE.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_REFUSE);
                } else if (RtcConstants.REASON_BUSY.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_BUSY);
                } else if (RtcConstants.REASON_POWER_LOW.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_POWER_LOW);
                } else if (RtcConstants.REASON_WALLOW_IN.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_WALLOW_IN);
                } else if (RtcConstants.REASON_SILENT.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_SILENT);
                } else if (RtcConstants.REASON_HIGH_TEMPERATURE.equals(dataRep.getParams().getSp().getReason())) {
                    changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_HIGH_TEMPERATURE);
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
        // The answer's content is not read, so the result is always OFFERING_FAILURE with reason
        // OFFLINE.
        changeCallingStatus(RtcCallingStatus.OFFERING_FAILURE, RtcConstants.REASON_OFFLINE);
    }

    public void receiveRemoteHangup(HangupRtcSignal hangupRtcSignal) {
        // with signaling events set, the hangup is left to them
        if (events == null)
            changeCallingStatus(RtcCallingStatus.HANGUP_BY_PEER, hangupRtcSignal.getReason());
    }

    /**
     * Forwards the signal's single candidate. events must already be set.
     */
    public void receiveRemoteIceCandidate(CandidateRtcSignal rtcSignal) {
        events.onRemoteIceCandidate(rtcSignal.getCandidate());
    }

    /**
     * The peer and offer id come from the passed calling, but the HANGUP status with reason REFUSE
     * is written to this client's own calling.
     */
    public void refuseOffer(RtcCalling calling) {
        SocketManager.addVideoChatOfferOrAnswerPkg(calling.getRemotePeer(), RtcConstants.SIGNAL_ANSWER, calling.getCallingId().getOfferId(), true, false);
        changeCallingStatus(RtcCallingStatus.HANGUP, RtcConstants.REASON_REFUSE);
    }

    /**
     * Any Exception the task throws is caught and dropped, so the returned future completes
     * normally. For example, the exception raised when a checker runs with no listener set ends
     * here. The future can still cancel the task before it runs.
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
     * Addressed to the current wearer's IMEI rather than the calling's remote peer, with the key
     * as the payload.
     */
    public void sendGetIceServersCommand(String key) {
        SocketManager.addVideoChatOfferOrAnswerPkg(LoveSdk.getLoveSdk().getCurrentWearer().imei, RtcConstants.GET_ICE, key);
    }

    @Override
    public void sendLocalIceCandidate(IceCandidate candidate) {
        // Local candidates also go to the current wearer's IMEI, not to the calling's remote peer.
        SocketManager.addVideoChatCandidate(LoveSdk.getLoveSdk().getCurrentWearer().imei, RtcConstants.SIGNAL_CANDIDATE, candidate);
    }

    /**
     * Removals are not sent over the socket. They go straight to events as remote removals, so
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

    @Override
    public void setSignalingEvents(SignalingEvents events) {
        this.events = events;
    }

    public void setRemoteSdp(SdpRtcSignal rtcSignal) {
        SessionDescription sdp = rtcSignal.getSdp();
        // Throws if setSignalingEvents has not been called yet.
        events.onRemoteDescription(sdp);
    }

    @Override
    public void setRtcCallingConnectionListener(RtcCallingConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing; this client does its signaling through SocketManager packages instead.
     */
    @Override
    public void connectToRoom(RoomConnectionParameters connectionParameters) {

    }

    @Override
    public void disconnectFromRoom() {

    }

    /**
     * Starts a new thread on each call and returns at once; the ANSWER package is queued from that
     * thread.
     */
    public void sendAnswer() {
        new Thread() {
            @Override
            public void run() {
                AbardeenClient.this.sendAnswer(null);
            }
        }.start();
    }

    /**
     * Follows the same pattern as sendAnswer. The OFFERING status, the timeout and the OFFER
     * package all happen on the new thread, so the status may not yet be OFFERING when this method
     * returns.
     */
    public void sendOffer() {
        new Thread() {
            @Override
            public void run() {
                AbardeenClient.this.sendOffer(null);
            }
        }.start();
    }

    /**
     * Remembers the status at construction and, when run, reports a timeout only if the current
     * status equals the remembered one. It reads the outer client's listener without a null check.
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
