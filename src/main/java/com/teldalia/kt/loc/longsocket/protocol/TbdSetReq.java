/*
 * Builds the outbound request for command M_S_T_NETWORK_MODE. The three-argument constructor
 * stores imei, mode and provider. encodeArgs copies them into a TbdSetReqBean's params, sets cmd
 * and an id from Utils.getDalayTimeId(), and serializes the whole bean to JSON with Gson.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.TbdSetReqBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class TbdSetReq extends Packet {
    public static final String CMD = "M_S_T_NETWORK_MODE";
    private String imei;
    private int mode;
    private String provider;

    public TbdSetReq() {
        super(CMD);
    }
    @Override
    protected String encodeArgs() {
        TbdSetReqBean bean=new TbdSetReqBean();
        TbdSetReqBean.ParamsBean paramsBean=new TbdSetReqBean.ParamsBean();
        paramsBean.imei=imei;
        paramsBean.mode=mode;
        paramsBean.provider=provider;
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
    /**
     * With the no-argument constructor the strings stay null and mode stays 0; Gson's default
     * settings then leave the null strings out of params.
     */
    public TbdSetReq(String imei,int mode,String provider){
        super(CMD);
        this.imei=imei;
        this.mode=mode;
        this.provider=provider;
    }
}
