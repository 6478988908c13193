/*
 * Decodes a JSON call-signaling response and acts on it inside decodeArgs rather than respond:
 * only code W001 with a non-empty offlines list is handled, by turning the response into an
 * offline answer signal and delivering it to the AbardeenClient of the call with the matching
 * calling id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.VideoChatResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.video.rtc.AbardeenClient;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingMananger;
import com.teldalia.kt.loc.video.utils.SignalingUtil;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;
import com.teldalia.kt.loc.video.webrtc.signal.AnswerRtcSignal;
import com.google.gson.Gson;

import java.util.List;

public class VideoChatRwebRtcRes extends Packet{
    public String code;
    public String id;
    public String cmd;
    private String msg;

    public VideoChatRwebRtcRes() {
        // Passes an empty command string to Packet, as VideoChatWebRtcReq and VideoChatWebRtcRes
        // also do.
        super("");
    }

    @Override
    public void decodeArgs(String[] args, int offset, int len) {
        super.decodeArgs(args, offset, len);
        try {
            VideoChatResponseData responseData = new Gson().fromJson(args[0], VideoChatResponseData.class);
            // msg holds the response code, not the raw JSON; any code other than W001 is decoded
            // and then ignored.
            msg = responseData.getCode();
            if ("W001".equals(msg)){
                List<VideoChatResponseData.ParamsBean.OfflinesBean> offlines = responseData.getParams().getOfflines();
                if (offlines != null && offlines.size() > 0){
                    VideoChatResponseData.ParamsBean.OfflinesBean bean = offlines.get(0);

                    // The signal is built from the whole response, not from the first offline
                    // entry; its calling id selects the call, and when no call has that id the
                    // answer is dropped.
                    AnswerRtcSignal baseRtcSignal = SignalingUtil.offlineAnswerSignaling(responseData);
                    RtcCalling rtcCalling = One2OneRtcCallingMananger.getInstance().getRtcCalling(baseRtcSignal.getCallingId());
                    if (null != rtcCalling) {
                        ((AbardeenClient)rtcCalling.getSignalingClient()).receiveOfflineAnswer(baseRtcSignal);
                    }
                }

            }
        }catch (Exception e){

        }
    }

    /**
     * Adds nothing to Packet's handling, since all work already happened in decodeArgs.
     */
    @Override
    public Packet respond(SocketManager manager) {
        return super.respond(manager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
