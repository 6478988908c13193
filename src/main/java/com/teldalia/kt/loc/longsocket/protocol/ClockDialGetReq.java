/*
 * Builds the request that asks for a watch's dial settings. encodeArgs puts the stored imei into a
 * ClockDialGetReqBean params object, adds the command name and an id from Utils.getDalayTimeId,
 * and serializes the whole bean with Gson.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.ClockDialGetReqBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class ClockDialGetReq extends Packet {

    public static final String CMD = "M_G_T_WATCH_DIAL";
    private String imei;

    public ClockDialGetReq(String imei) {
        super(CMD);
        this.imei = imei;
    }

    /**
     * With this constructor imei stays null, and Gson by default leaves null fields out of the
     * JSON.
     */
    public ClockDialGetReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        ClockDialGetReqBean bean = new ClockDialGetReqBean();
        ClockDialGetReqBean.ParamsBean pb = new ClockDialGetReqBean.ParamsBean();
        pb.imei = imei;
        bean.cmd = CMD;
        bean.id = Utils.getDalayTimeId();
        bean.params = pb;
        Gson gson = new Gson();
        return gson.toJson(bean);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
