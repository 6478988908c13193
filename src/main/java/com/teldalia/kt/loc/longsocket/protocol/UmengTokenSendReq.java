/*
 * Builds the outgoing request carrying a deviceId for provider "umeng" with type "NETWORK". A bean
 * holding the command name, a time-based id and these params is serialised to JSON with Gson.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.UmengTokenBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class UmengTokenSendReq extends Packet {

    public static final String CMD = "S_3TH_PUSH";

    /**
     * Null when the no-arg constructor is used. Gson drops null fields by default, so params then
     * holds only provider and type.
     */
    private String deviceId;

    public UmengTokenSendReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        UmengTokenBean umengTokenBean = new UmengTokenBean();
        UmengTokenBean.ParamsBean paramsBean = new UmengTokenBean.ParamsBean();
        paramsBean.deviceId = deviceId;
        paramsBean.provider = "umeng";
        paramsBean.type ="NETWORK";

        umengTokenBean.cmd = CMD;
        umengTokenBean.id = Utils.getDalayTimeId();
        umengTokenBean.params = paramsBean;
        Gson gson = new Gson();
        // The whole body is this JSON, with none of the "&"-separated prefix that other requests
        // use.
        return gson.toJson(umengTokenBean);
    }

    public UmengTokenSendReq(String deviceId) {
        super(CMD);
        this.deviceId = deviceId;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
