/*
 * Builds the body-temperature history query Q_T_BODY_TEMPERATURE. The four-argument constructor
 * stores imei, type and the from/to bounds. encodeArgs places them in a TemperHistoryBean's params
 * with cmd and an id from Utils.getDalayTimeId(), and Gson then turns the bean into JSON.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.temper.TemperHistoryBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class TemperHistroyGetReq extends Packet {
    public static final String CMD = "Q_T_BODY_TEMPERATURE";
    private String imei;
    private String type;
    private String from;
    private String to;

    public TemperHistroyGetReq() {
        super(CMD);
    }
    public TemperHistroyGetReq(String imei,String type,String from,String to){
        super(CMD);
        this.imei=imei;
        this.type=type;
        this.from=from;
        this.to=to;
    }

    /**
     * The strings are copied as given with no format check, so whatever the caller passes for
     * type, from and to reaches the JSON unchanged.
     */
    @Override
    protected String encodeArgs() {
        TemperHistoryBean bean=new TemperHistoryBean();
        TemperHistoryBean.ParamsBean paramsBean=new TemperHistoryBean.ParamsBean();
        paramsBean.imei=imei;
        paramsBean.from=from;
        paramsBean.to=to;
        paramsBean.type=type;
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
