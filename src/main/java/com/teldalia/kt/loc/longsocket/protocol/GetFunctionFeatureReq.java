/*
 * Builds a request for the function features of a list of devices. Gson serialises it as one JSON
 * object holding the command name, an id from Utils.getDalayTimeId and a params object with the
 * imei list. The no-argument constructor leaves imeis null.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.FunctionFeatureReqBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

public class GetFunctionFeatureReq extends Packet {

    public static final String CMD = "M_G_T_FUNCTION_FEATURE";

    public List<String> imeis;

    public GetFunctionFeatureReq(List<String> imeis) {
        super("M_G_T_FUNCTION_FEATURE");
        this.imeis = imeis;
    }

    public GetFunctionFeatureReq() {
        super("M_G_T_FUNCTION_FEATURE");
    }

    @Override
    protected String encodeArgs() {
        FunctionFeatureReqBean functionFeatureReqBean = new FunctionFeatureReqBean();
        FunctionFeatureReqBean.ParamsBean paramsBean = new FunctionFeatureReqBean.ParamsBean();
        // Gson omits null fields by default, so with a null list params is written without an
        // imeis key.
        paramsBean.imeis = imeis;
        functionFeatureReqBean.cmd = CMD;
        // The id is taken when the packet is encoded, not when it is constructed.
        functionFeatureReqBean.id = Utils.getDalayTimeId();
        functionFeatureReqBean.params = paramsBean;
        Gson gson = new Gson();

        return gson.toJson(functionFeatureReqBean);
    }


    @Override
    protected Packet dup() {
        return this;
    }
}
