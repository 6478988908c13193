/*
 * Builds the blood-oxygen query for one device. The four-argument constructor stores the imei,
 * time range and scale. encodeArgs wraps them in a QueryHealthReqBean with the fixed type
 * "ByTimeRange", the CMD name and a fresh id, then turns it into JSON with Gson.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.QueryHealthReqBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class QueryBloodGetReq extends Packet {
    public static final String CMD = "Q_T_BLOOD_OXYGEN";
    private String from;
    private String to;
    private String imei;
    private String scale;
    public QueryBloodGetReq(){
        super(CMD);
    }
    protected String encodeArgs(){
        QueryHealthReqBean bean = new QueryHealthReqBean();
        QueryHealthReqBean.ParamsBean paramsBean = new QueryHealthReqBean.ParamsBean();
        paramsBean.type = "ByTimeRange";
        paramsBean.from = from;
        paramsBean.to = to;
        paramsBean.imei = imei;
        paramsBean.scale = scale;
        bean.cmd = CMD;
        // A new id is taken on every encodeArgs call, so encoding the same instance twice gives
        // two different ids.
        bean.id = Utils.getDalayTimeId();
        bean.params = paramsBean;

        Gson gson = new Gson();
        // Gson leaves out null fields by default, so an unset from, to, imei or scale does not
        // appear in the JSON at all.
        String dt = gson.toJson(bean);

        return dt;
    }
    protected Packet dup(){ return this; }
    public QueryBloodGetReq(String imei, String from, String to, String scale){
        super(CMD);
        this.from = from;
        this.to = to;
        this.imei = imei;
        this.scale = scale;
    }
}
