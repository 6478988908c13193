/*
 * Request that deletes watch dials. Unlike the "&id&json" requests, encodeArgs returns one
 * Gson-serialized bean that carries the command name and id itself, alongside the imei and dial
 * ids.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.ClockDialDelReqBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

/**
 *删除手表表盘
 */
public class ClockDialDelReq extends Packet {
    public static final String CMD = "M_D_T_WATCH_DIAL";

    /**
     * 构造函数
     */
    public ClockDialDelReq() {
        super(CMD);
    }
    private String imei;
    private List<String> deleteIds;// 待删除的表盘ID
    public ClockDialDelReq(String imei, List<String> deleteIds) {
        super(CMD);
        this.imei = imei;
        this.deleteIds = deleteIds;
    }

    @Override
    protected Packet dup() {
        return this;
    }


    /**
     * 编码请求参数
     */
    @Override
    protected String encodeArgs() {
        ClockDialDelReqBean bean = new ClockDialDelReqBean();
        ClockDialDelReqBean.ParamsBean paramsBean = new ClockDialDelReqBean.ParamsBean();
        paramsBean.imei = imei;
        paramsBean.dials = deleteIds;
        bean.cmd = CMD;
        bean.id = Utils.getDalayTimeId();
        bean.params = paramsBean;
        // Gson leaves out null fields by default, so the no-argument constructor yields params
        // without imei or dials keys. The id list becomes a JSON array of strings.
        return new Gson().toJson(bean);
    }





}
