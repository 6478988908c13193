/*
 * Builds the JSON answer command for a video call on a device: Gson serializes a bean holding this
 * command name, an id from Utils.getDalayTimeId and params with the IMEI and the answer. Unlike
 * the numbered packets, the whole body is the JSON object with no &code& prefix.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.JuphoonAnswerReqBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class JuphoonAnswerSetReq extends Packet {
    public static final String CMD = "VIDEOEX_ANSWER_T";
    private String imei;
    private String type; //hangup

    public JuphoonAnswerSetReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        JuphoonAnswerReqBean reqBean = new JuphoonAnswerReqBean();
        JuphoonAnswerReqBean.ParamsBean paramsBean = new JuphoonAnswerReqBean.ParamsBean();
        paramsBean.imei = imei;
        // A null or empty type falls back to hangup, so the one-argument constructor always sends
        // a hangup.
        if (TextUtils.isEmpty(type)) {
            paramsBean.answer = "hangup";
        } else
            paramsBean.answer = type;
        reqBean.cmd = CMD;
        reqBean.id = Utils.getDalayTimeId();
        reqBean.params = paramsBean;
        Gson gson = new Gson();
        return gson.toJson(reqBean);
    }

    public JuphoonAnswerSetReq(String imei) {
        super(CMD);
        this.imei = imei;
    }

    public JuphoonAnswerSetReq(String imei, String type) {
        super(CMD);
        this.imei = imei;
        this.type = type;
    }

    @Override
    protected Packet dup() {
        return null;
    }

}
