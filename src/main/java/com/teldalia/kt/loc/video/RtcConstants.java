/*
 * Collects the string constants shared by the video-call signaling code: signal command names, the
 * offline code, reasons for cancelling or ending a call, attribute keys, the peer type tags and
 * the ICE-server request names. Both signaling clients compare the reason a peer sends in its
 * answer against the REASON_ values here.
 */
package com.teldalia.kt.loc.video;

public class RtcConstants {
    //SIGNAL CMD
    public static final String SIGNAL_OFFER = "OFFER";
    public static final String SIGNAL_CANCLE = "CANCEL";
    public static final String SIGNAL_REFUSE = "REFUSE";
    public static final String SIGNAL_ANSWER = "ANSWER";
    public static final String SIGNAL_SDP_OFFER = "SDP_OFFER";
    public static final String SIGNAL_SDP_ANSWER = "SDP_ANSWER";
    public static final String SIGNAL_HANGUP = "HANGUP";
    public static final String SIGNAL_CANDIDATE = "CANDIDATE";
    public static final String SIGNAL_SDP = "SDP";
    //OFFLINE_CODE
    public static final String CODE_OFFLINE = "W001";

    /**
     * Attribute key "reason". The REASON_ constants below are the values the clients compare
     * against when an answer arrives.
     */
    public static final String ATTR_REASON = "reason";
    public static final String REASON_SILENT = "REASON_SILENT";
    /**
     * 取消的原因
     */
    ////取消
    public static final String REASON_CANCEL = "CANCEL";
    ////计时器超时关闭
    public static final String REASON_ANSWER_TIMEOUT = "ANSWER_TIMEOUT";
    /**
     * 挂断的原因
     */
    ////对方不在线
    public static final String REASON_OFFLINE = "OFFLINE";
    ////拒绝
    public static final String REASON_REFUSE = "REFUSE";
    ////对方正在通话
    public static final String REASON_BUSY = "BUSY";
    ////设备电量低
    public static final String REASON_POWER_LOW = "POWER_LOW";
    ////设备高温
    public static final String REASON_HIGH_TEMPERATURE = "HIGH_TEMPERATURE";
    public static final String REASON_WALLOW_IN = "WALLOW_IN";
    public static final String ATTR_OFFLINES = "offlines";

    public static final String MOBILE = "M";
    public static final String TRACKER = "T";

    public static final String GET_ICE = "G_ICE_SERVERS";
    /**
     * Reply name built by adding the "R_" prefix to GET_ICE, which gives "R_G_ICE_SERVERS".
     */
    public static final String R_GET_ICE = "R_" + GET_ICE;

    //VIDEO_CHAT
    public static final String WEBRTC_RS = "WEBRTC_RS";
    /**
     * Built with the same prefix rule, which gives "R_WEBRTC_RS".
     */
    public static final String R_WEBRTC_RS = "R_" + WEBRTC_RS;
    public static final String ATTR_TARGET_KEY = "key";
    public static final String ATTR_TARGET_TYPE = "type";
}
