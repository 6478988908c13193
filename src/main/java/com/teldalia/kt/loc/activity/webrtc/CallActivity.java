package com.teldalia.kt.loc.activity.webrtc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.inf.ICallView;
import com.teldalia.kt.loc.presenter.CallPresenter;
import com.teldalia.kt.loc.video.RtcConstants;
import com.teldalia.kt.loc.video.rtc.AbardeenClient;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.loc.video.rtc.SignalingEvents;
import com.teldalia.kt.loc.video.webrtc.PeerConnectionClient;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;
import com.teldalia.kt.loc.video.webrtc.RtcCallingConnectionListener;
import com.teldalia.kt.loc.video.webrtc.RtcCallingStatus;
import com.teldalia.kt.utils.ToastCustom;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * The video call screen, opened by ConnectActivity once the ICE servers are known. The caller
 * sends the offer and waits for the watch's answer; the called side answers the offer. The
 * signalling (answer, SDP, candidates, hangup) goes over the long socket through the call's
 * AbardeenClient; the peer media is the call's PeerConnectionClient. Hanging up, a refusal, the
 * watch hanging up or no answer within the client's timeout end the call and close the screen.
 */
public class CallActivity extends BaseActivity implements View.OnClickListener, ICallView,
        RtcCallingConnectionListener, SignalingEvents {

    private CallPresenter presenter;
    private RtcCalling rtcCalling;
    private AbardeenClient client;
    private TextView stateText;
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        presenter = new CallPresenter(this, getClass().getName(), this);
        rtcCalling = One2OneRtcCallingMananger.getInstance().getCurrent();
        if (rtcCalling == null || !(rtcCalling.getSignalingClient() instanceof AbardeenClient)) {
            finish();
            return;
        }
        findViewById(R.id.txt_call_disconnect).setOnClickListener(this);
        stateText = (TextView) findViewById(R.id.callStateTextView);
        ((TextView) findViewById(R.id.connect_name)).setText(LoveSdk.getLoveSdk().getWearerNameByImei(rtcCalling.getRemotePeer()));

        if (rtcCalling.getPeerConnectionClient() == null) {
            rtcCalling.setPeerConnectionClient(new PeerConnectionClient());
        }
        client = (AbardeenClient) rtcCalling.getSignalingClient();
        client.setRtcCallingConnectionListener(this);
        client.setSignalingEvents(this);
        if (rtcCalling.isInitiator()) {
            stateText.setText(R.string.is_wait_reply);
            client.sendOffer();
        } else {
            client.sendAnswer();
            onConnected();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    private void onConnected() {
        stateText.setText(R.string.call_status_calling);
    }

    /** Ends the call once: tells the watch when the hangup is ours, then closes. */
    private void endCall(boolean tellPeer, String toast) {
        if (ended) {
            return;
        }
        ended = true;
        if (tellPeer && client != null) {
            client.hangup(0, rtcCalling.getOfferId());
        }
        One2OneRtcCallingMananger.getInstance().callingEnd();
        if (toast != null) {
            notifyToast(toast);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_call_disconnect) {
            endCall(true, null);
        }
    }

    @Override
    public void onBackPressed() {
        endCall(true, null);
    }

    /* ICallView: the presenter's broadcasts */

    @Override
    public void notifyDisconnect() {
        endCall(false, null);
    }

    @Override
    public void notifyGo2LoginActivity() {
        Intent intent = new Intent(this, NewLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
    }

    /* RtcCallingConnectionListener: the signalling client's news (any thread) */

    @Override
    public void newCallingIncoming(RtcCalling calling) {
        // one call at a time: the new offer is refused
        client.refuseOffer(calling);
    }

    @Override
    public void onStatusChanged(final RtcCallingStatus status, final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status == RtcCallingStatus.READY) {
                    onConnected();
                } else if (status == RtcCallingStatus.OFFERING_FAILURE) {
                    endCall(false, getString(failureText(reason)));
                } else if (status == RtcCallingStatus.HANGUP_BY_PEER) {
                    endCall(false, getString(R.string.call_status_callee_disconnect));
                }
            }
        });
    }

    @Override
    public void onStatusChangingTimeOut(RtcCallingStatus oldStatus, RtcCallingStatus toStatus, final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endCall(true, getString(R.string.call_status_answerTimeout));
            }
        });
    }

    private static int failureText(String reason) {
        if (RtcConstants.REASON_REFUSE.equals(reason)) {
            return R.string.call_status_calleeRefuse;
        } else if (RtcConstants.REASON_BUSY.equals(reason)) {
            return R.string.call_status_callee_busy;
        } else if (RtcConstants.REASON_POWER_LOW.equals(reason)) {
            return R.string.call_status_calleepowerlowhint;
        } else if (RtcConstants.REASON_OFFLINE.equals(reason)) {
            return R.string.call_status_calleeOffline;
        }
        return R.string.call_status_offer_fail;
    }

    /* SignalingEvents: what the watch sends for the media */

    @Override
    public void onRemoteDescription(SessionDescription sdp) {
    }

    @Override
    public void onRemoteIceCandidate(IceCandidate... candidates) {
    }

    @Override
    public void onRemoteIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    @Override
    public void onPeerHanguped(final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endCall(false, getString(R.string.call_status_callee_disconnect));
            }
        });
    }
}
