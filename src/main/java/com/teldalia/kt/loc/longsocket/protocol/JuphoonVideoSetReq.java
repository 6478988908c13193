/*
 * Builds the JSON command that starts a video call to a device. The call provider comes from a
 * numeric type, and the command id is either a supplied room id or a generated one. Gson
 * serializes the bean, and no &code& prefix is added.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.JuphoonReqBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class JuphoonVideoSetReq extends Packet {
    public static final String CMD = "VIDEOEX_CALL_T";
    private String imei;
    private int type;// JUPHOON or ALIBABA

    public final static int JUPHOON = 1;
    public final static int ALIBABA = 2;
    private String roomId;

    public JuphoonVideoSetReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        JuphoonReqBean reqBean = new JuphoonReqBean();
        JuphoonReqBean.ParamsBean paramsBean = new JuphoonReqBean.ParamsBean();
        paramsBean.imei = imei;
        // Any type other than JUPHOON or ALIBABA leaves params.type null, which Gson omits; the
        // roomId constructor leaves type at 0, so its request carries no type.
        if (type == 1) {
            paramsBean.type = "juphoon";
        } else if (type == 2) {
            paramsBean.type = "alibaba";
        }
        reqBean.cmd = CMD;
        // A null or empty roomId falls back to a generated id.
        if (TextUtils.isEmpty(roomId))
            reqBean.id = Utils.getDalayTimeId();
        else
            reqBean.id = roomId;
        reqBean.params = paramsBean;
        Gson gson = new Gson();
        return gson.toJson(reqBean);
    }

    public JuphoonVideoSetReq(String imei, int type) {
        super(CMD);
        this.imei = imei;
        this.type = type;
    }

    public JuphoonVideoSetReq(String imei, String roomId) {
        super(CMD);
        this.imei = imei;
        this.roomId = roomId;
    }

    @Override
    protected Packet dup() {
        return null;
    }

}
