/*
 * Builds the query M_G_T_HEALTH_SETTING for one device. encodeArgs wraps the stored imei in a
 * TemperLimitGetReqBean along with cmd and an id from Utils.getDalayTimeId(), and returns the Gson
 * JSON of that bean.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.temper.TemperLimitGetReqBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class TemperLimitSettingGetReq extends Packet {
    public static final String CMD = "M_G_T_HEALTH_SETTING";
    private String imei;

    /**
     * With this constructor imei is null, and Gson's default settings then drop it from params.
     */
    public TemperLimitSettingGetReq() {
        super(CMD);
    }
    public TemperLimitSettingGetReq(String imei){
        super(CMD);
        this.imei=imei;
    }

    @Override
    protected String encodeArgs() {
        TemperLimitGetReqBean bean=new TemperLimitGetReqBean();
        TemperLimitGetReqBean.ParamsBean paramsBean=new TemperLimitGetReqBean.ParamsBean();
        paramsBean.imei=imei;
        bean.cmd=CMD;
        bean.id= Utils.getDalayTimeId();
        bean.params=paramsBean;
        Gson gson=new Gson();
        String encode=gson.toJson(bean);
        return encode;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
