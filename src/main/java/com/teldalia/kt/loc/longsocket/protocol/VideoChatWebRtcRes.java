/*
 * Decodes incoming call-signaling messages and acts on them inside decodeArgs: the sn inside
 * params picks a branch for CANDIDATE, OFFER, ANSWER, SDP or HANGUP. Each branch converts the JSON
 * into a signal through SignalingUtil, looks up the matching RtcCalling in
 * One2OneRtcCallingMananger and hands the signal to its AbardeenClient. An incoming OFFER may
 * instead answer BUSY, end the calling state, open ConnectActivity or set the webrtcPending flag
 * in LoveSdk. respond then broadcasts the status and msg that decodeArgs left on the
 * videochatwebrtc action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.response.VideoChatAnswerData;
import com.teldalia.kt.loc.data.response.VideoChatCandidateData;
import com.teldalia.kt.loc.data.response.VideoChatOfferData;
import com.teldalia.kt.loc.data.response.VideoChatSdpData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.video.rtc.AbardeenClient;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.loc.video.utils.SignalingUtil;
import com.teldalia.kt.loc.video.webrtc.CallingId;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;
import com.teldalia.kt.loc.video.webrtc.signal.BaseRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.CandidateRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.HangupRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.SdpRtcSignal;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

public class VideoChatWebRtcRes extends Packet{
    private String msg = "";
    private VideoChatOfferData offerData;
    private VideoChatCandidateData candidateData;
    private VideoChatSdpData sdpData;

    public VideoChatWebRtcRes() {
        super("");
    }

    // Checks whether the given activity class is at the top of the running task list
    private boolean isTopActivy(Class c, Context context) {
        // Asks for at most two running tasks and reads the top activity of the first; when fewer
        // than two tasks come back the name is null and the check is false.
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(2);
        String topClassName = runningTasks != null && runningTasks.size() > 1
                ? runningTasks.get(0).topActivity.getClassName() : null;
        return c.getCanonicalName().equals(topClassName);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        try {
            Gson gson = new Gson();
            offerData = gson.fromJson(args[0], VideoChatOfferData.class);
            // This first parse only serves to read sn; each branch parses args[0] again into the
            // type it needs.
            String sn = offerData.getParams().getSn();
            // Cleared before branching, so branches that set nothing, such as ANSWER, broadcast
            // empty strings.
            status = "";
            msg = "";
            if ("CANDIDATE".equals(sn)){
                status = "CANDIDATE";
                candidateData = gson.fromJson(args[0], VideoChatCandidateData.class);

                One2OneRtcCallingMananger app = One2OneRtcCallingMananger.getInstance();
                RtcCalling current = app.getCurrent();
                // Building the candidate signal needs the current call's isInitiator value, so
                // with no current call the candidate is dropped and status stays CANDIDATE.
                if (null == current)
                    return;
                CandidateRtcSignal candidateSignal = SignalingUtil.candidateSignaling(candidateData, current.isInitiator());
                RtcCalling rtcCalling = app.getRtcCalling(candidateSignal.getCallingId());

                if (null != rtcCalling) {
                    ((AbardeenClient)rtcCalling.getSignalingClient()).receiveRemoteIceCandidate(candidateSignal);
                }

            }else if("OFFER".equals((sdpData = gson.fromJson(args[0], VideoChatSdpData.class)).getParams().getSn())){
                // The condition above stores its parse in sdpData, which the ANSWER, SDP and
                // HANGUP tests reuse; that parse runs only when sn is not CANDIDATE.
                msg = "SDP_OFFER";
                One2OneRtcCallingMananger instance = One2OneRtcCallingMananger.getInstance();
                CallingId offerCallingId = SignalingUtil.parseOfferSignal(sdpData).getCallingId();
                // A null result means no call could be set up for this offer.
                RtcCalling rtcCalling = instance.createRtcCalling4Answer(offerCallingId);
                if (null == rtcCalling) { //如果没有建立，初始化时候失败
                    //挂断对方
                    CallingId callingId = SignalingUtil.getFalseInitiatorCallingId(sdpData);
                    // Replies ANSWER to the current wearer using the offer id from
                    // getFalseInitiatorCallingId, then ends the calling state unless CallActivity
                    // or ConnectActivity is in front.
                    SocketManager.addVideoChatOfferOrAnswerPkg(LoveSdk.getLoveSdk().getCurrentWearer().imei, "ANSWER", callingId.getOfferId(), false, true);
                    if (!ActivityTaskUtil.isTopActivity(SocketManager.context, "com.teldalia.kt.loc.activity.webrtc.CallActivity")
                            && !ActivityTaskUtil.isTopActivity(SocketManager.context, "com.teldalia.kt.loc.activity.webrtc.ConnectActivity"))
                        One2OneRtcCallingMananger.getInstance().callingEnd();
                } else { //如果建立了
                    //判断是否电话在通话中,是则通知对方电话在通话中。
                    if (Utils.phoneIsInUse()){
                        // Phone in use: sends the same kind of ANSWER reply, now with the new
                        // call's own offer id, while that call object stays created.
                        SocketManager.addVideoChatOfferOrAnswerPkg(LoveSdk.getLoveSdk().getCurrentWearer().imei, "ANSWER", rtcCalling.getOfferId(), false, true);
                    }else{
                        //手机空闲。
                        if (ActivityTaskUtil.isTopActivity(SocketManager.context, "com.teldalia.kt.loc.activity.webrtc.ConnectActivity")){//如果当前是在拨打电话界面的话，只有接听电话。
                        } else { //其他任何都可以接听电话
                            // With wearers loaded, ConnectActivity opens at once, and the new-task
                            // flag lets startActivity run from a context that is not an Activity;
                            // with none loaded, webrtcPending is set instead to mark the offer as
                            // waiting.
                            if (null != LoveSdk.getLoveSdk().getWearers() && LoveSdk.getLoveSdk().getWearers().size() > 0){
                                LoveSdk.getLoveSdk().webrtcPending = false;
                                Intent intent = new Intent();
                                intent.setClassName(SocketManager.context, "com.teldalia.kt.loc.activity.webrtc.ConnectActivity");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SocketManager.context.startActivity(intent);
                            }else{
                                LoveSdk.getLoveSdk().webrtcPending = true;
                            }
                        }


                    }
                }

            }else if("ANSWER".equals(sdpData.getParams().getSn())){
                VideoChatAnswerData answerData = gson.fromJson(args[0], VideoChatAnswerData.class);
                BaseRtcSignal baseRtcSignal = SignalingUtil.answerSignaling(answerData);
                RtcCalling rtcCalling = One2OneRtcCallingMananger.getInstance().getRtcCalling(baseRtcSignal.getCallingId());
                if (null != rtcCalling) {
                    ((AbardeenClient)rtcCalling.getSignalingClient()).receiveAnswer(baseRtcSignal, answerData);
                }

            }else if("SDP".equals(sdpData.getParams().getSn())){
                status = "SDP";
                // Parses args[0] again as VideoChatSdpData, the same type already held in sdpData.
                SdpRtcSignal sdpSignal = SignalingUtil.sdpSignaling(gson.fromJson(args[0], VideoChatSdpData.class));
                RtcCalling rtcCalling = One2OneRtcCallingMananger.getInstance().getRtcCalling(sdpSignal.getCallingId());
                if (null != rtcCalling) {
                    ((AbardeenClient)rtcCalling.getSignalingClient()).setRemoteSdp(sdpSignal);
                }

            }else if("HANGUP".equals(sdpData.getParams().getSn())){
                status = "HANGUP";
                // msg briefly holds the raw JSON and is then replaced by the hangup reason from
                // params.sp, such as the CANCEL or ANSWER_TIMEOUT reasons that VideoChatWebRtcReq
                // sends.
                msg = args[0];
                VideoChatAnswerData answerData = gson.fromJson(args[0], VideoChatAnswerData.class);
                msg = answerData.getParams().getSp().getReason();
                // As with candidates, the hangup signal needs the current call's isInitiator
                // value, so without a current call nothing is delivered.
                RtcCalling current = One2OneRtcCallingMananger.getInstance().getCurrent();
                if (null != current) {
                    HangupRtcSignal hangupSignal = SignalingUtil.hangupSignaling(answerData, current.isInitiator());
                    RtcCalling rtcCalling = One2OneRtcCallingMananger.getInstance().getRtcCalling(hangupSignal.getCallingId());
                    if (null != rtcCalling){
                        ((AbardeenClient)rtcCalling.getSignalingClient()).receiveRemoteHangup(hangupSignal);
                    }
                }
                // Cleared whether or not a call was found, so a waiting offer is no longer marked
                // pending once a hangup arrives.
                LoveSdk.getLoveSdk().webrtcPending = false;
            }
        }catch (Exception e){
            // Any exception, including one from a missing params block, aborts the branch; status
            // and msg keep whatever was set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager manager) {
        // Broadcasts what decodeArgs left, e.g. status HANGUP with the reason as msg, or an empty
        // status with msg SDP_OFFER for an offer.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.videochatwebrtc", SocketManager.context, status, msg);
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
