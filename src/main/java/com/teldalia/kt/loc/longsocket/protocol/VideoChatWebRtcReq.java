/*
 * Encodes outgoing call-signaling messages as one JSON object whose kind is chosen by sn: OFFER,
 * ANSWER, SDP, CANDIDATE, HANGUP or the G_ICE_SERVERS lookup. Each constructor fills only the
 * fields that its kind reads, and encodeArgs branches on sn to assemble cmd, id and a params block
 * addressed to imei as a target of type T. The offerId is static, so it is shared by every
 * instance and carries over between messages.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

public class VideoChatWebRtcReq extends Packet{
    /**
     * sn is the kind compared in encodeArgs; a value that matches no branch encodes as an empty
     * object {}.
     */
    private String imei, sn;
    private boolean isRefuse, isBusy;
    public static final String CMD = "WEBRTC_RS";
    private IceCandidate iceCandidate;
    private String type;
    /**
     * Static: the constructors that take an offerId overwrite it for all instances, while the SDP
     * and CANDIDATE constructors leave it alone, so those messages carry the offerId most recently
     * set by any other constructor.
     */
    private static String offerId;
    /**
     * 0 encodes the hangup reason CANCEL; any other value encodes ANSWER_TIMEOUT.
     */
    private int hangupType = 0;
    private String description;

    public VideoChatWebRtcReq() {
        super("");
    }

    /**
     * Fills the fields read by the ANSWER branch, where isRefuse and isBusy pick the reason.
     */
    public VideoChatWebRtcReq(String imei, String sn, String offerId, boolean isRefuse, boolean isBusy) {
        super("");
        this.imei = imei;
        this.sn = sn;
        VideoChatWebRtcReq.offerId = offerId;
        this.isRefuse = isRefuse;
        this.isBusy = isBusy;
    }

    public VideoChatWebRtcReq(String imei, String sn, String offerId) {
        super("");
        this.imei = imei;
        this.sn = sn;
        VideoChatWebRtcReq.offerId = offerId;

    }

    /**
     * Fills hangupType for the HANGUP branch.
     */
    public VideoChatWebRtcReq(String imei, String sn, int hangupType, String offerId) {
        super("");
        this.imei = imei;
        this.sn = sn;
        this.hangupType = hangupType;
        VideoChatWebRtcReq.offerId = offerId;

    }

    /**
     * Fills description and type for the SDP branch; the argument order puts description before
     * type.
     */
    public VideoChatWebRtcReq(String imei, String sn, String description, String type) {
        super("");
        this.imei = imei;
        this.sn = sn;
        this.type = type;
        this.description = description;

    }

    /**
     * Fills the candidate read by the CANDIDATE branch; it must not be null there, because reading
     * its fields would throw a NullPointerException that the JSONException handler does not catch.
     */
    public VideoChatWebRtcReq(String imei, String sn, IceCandidate candidate) {
        super("");
        this.imei = imei;
        this.sn = sn;
        this.iceCandidate  = candidate;

    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // Unlike UserBehaviorReq, the result is bare JSON with no leading ampersand, and cmd and
        // id travel inside it.
        JSONObject params = null;
        JSONObject target = null;
        JSONObject to = null;
        JSONObject jsonStr = new JSONObject();
        JSONObject sdp = null;
        JSONObject candidate = null;
        JSONObject sdpData = null;
        JSONArray targets = null;
        if ("OFFER".equals(sn)){
            try {
                jsonStr.put("cmd", "WEBRTC_RS");
                jsonStr.put("id", Utils.getDalayTimeId());
                target = new JSONObject();
                target.put("key", imei);
                target.put("type", "T");
                // Only OFFER addresses its target through a targets array with an empty sp; every
                // other kind uses a single to object.
                targets = new JSONArray();
                targets.put(target);
                params = new JSONObject();
                params.put("targets", targets);
                params.put("offerId", offerId);
                params.put("sp", new JSONObject());
                params.put("sn", "OFFER");
                jsonStr.put("params", params);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if("ANSWER".equals(sn)){

            try {
                jsonStr.put("cmd", "WEBRTC_RS");
                jsonStr.put("id", Utils.getDalayTimeId());
                target = new JSONObject();
                target.put("key", imei);
                target.put("type", "T");
                params = new JSONObject();
                JSONObject sp = new JSONObject();
                if (isRefuse){
                    sp.put("reason", "REFUSE");
                }
                // Checked after isRefuse, so when both flags are true the reason is BUSY; with
                // neither flag set sp stays empty.
                if (isBusy){
                    sp.put("reason", "BUSY");
                }

                params.put("sp", sp);
                params.put("offerId", offerId);
                params.put("sn", "ANSWER");
                params.put("to", target);
                jsonStr.put("params", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("SDP".equals(sn)){
            try {
                jsonStr.put("cmd", "WEBRTC_RS");
                jsonStr.put("id", Utils.getDalayTimeId());
                target = new JSONObject();
                target.put("key", imei);
                target.put("type", "T");
                sdp = new JSONObject();
                sdp.put("description", description);
                sdp.put("type", type);
                // The SDP is nested twice, giving params.sp.sdp = {description, type}.
                sdpData = new JSONObject();
                sdpData.put("sdp", sdp);
                params = new JSONObject();
                params.put("sp", sdpData);
                params.put("offerId", offerId);
                params.put("sn", "SDP");
                params.put("to", target);
                jsonStr.put("params", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if ("CANDIDATE".equals(sn)){
            try {
                jsonStr.put("cmd", "WEBRTC_RS");
                jsonStr.put("id", Utils.getDalayTimeId());
                target = new JSONObject();
                target.put("key", imei);
                target.put("type", "T");
                candidate = new JSONObject();
                // The candidate fields copy the IceCandidate fields and are nested as
                // params.sp.candidate.
                candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                candidate.put("sdpMid", iceCandidate.sdpMid);
                candidate.put("sdp", iceCandidate.sdp);
                sdpData = new JSONObject();
                sdpData.put("candidate", candidate);


                params = new JSONObject();
                params.put("sp", sdpData);
                params.put("offerId", offerId);
                params.put("sn", "CANDIDATE");
                params.put("to", target);
                jsonStr.put("params", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if ("G_ICE_SERVERS".equals(sn)){
            try {
                // The ICE-server lookup carries only id and cmd, with no target, offerId or
                // params.
                jsonStr.put("id", Utils.getDalayTimeId());
                jsonStr.put("cmd", "G_ICE_SERVERS");

            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if("HANGUP".equals(sn)){
            try {
                jsonStr.put("cmd", "WEBRTC_RS");
                jsonStr.put("id", Utils.getDalayTimeId());
                target = new JSONObject();
                target.put("key", imei);
                target.put("type", "T");
                params = new JSONObject();
                JSONObject sp = new JSONObject();
                if (hangupType == 0){
                    sp.put("reason", "CANCEL");
                }else{
                    sp.put("reason", "ANSWER_TIMEOUT");
                }

                params.put("sp", sp);
                params.put("offerId", offerId);
                params.put("sn", "HANGUP");
                params.put("to", target);
                jsonStr.put("params", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonStr.toString();
    }
}
