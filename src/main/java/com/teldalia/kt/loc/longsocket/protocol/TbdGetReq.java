/*
 * Builds the M_G_T_NETWORK_MODE query for one imei. It fills a TbdGetReqBean with the command
 * name, a fresh id and the imei, then turns it into JSON with Gson.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.TbdGetReqBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class TbdGetReq extends Packet {
    public static final String CMD = "M_G_T_NETWORK_MODE";
    private String imei;
    public TbdGetReq(){
        super(CMD);
    }
    protected String encodeArgs(){
        TbdGetReqBean bean = new TbdGetReqBean();
        TbdGetReqBean.ParamsBean paramsBean = new TbdGetReqBean.ParamsBean();
        paramsBean.imei = imei;
        bean.cmd = CMD;
        bean.id = Utils.getDalayTimeId();
        bean.params = paramsBean;

        Gson gson = new Gson();
        // Gson leaves out null fields by default, so a null imei makes params serialize as an
        // empty object.
        String dt = gson.toJson(bean);

        return dt;

    }
    protected Packet dup(){ return this; }
    public TbdGetReq(String imei){
        super(CMD);
        this.imei = imei;
    }
}
