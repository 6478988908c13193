/*
 * Builds the request that installs a dial on a watch, or updates one. The constructors store the
 * dial's name, URLs, background count and, for updates, an existing dialId. encodeArgs copies
 * these into a ClockDialSetBean params object, adds the command and a time-based id, and
 * serializes it with Gson.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.response.ClockDialSetBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class ClockDialSetReq extends Packet {

    public static final String CMD = "M_S_T_WATCH_DIAL";
    private String name;
    private String downLoadUrl;
    private String frontThumbUrl;
    private String imei;
    private int bkCount;
    private String bkUrl;
    private String dialId;

    public ClockDialSetReq() {
        super(CMD);
    }

    public ClockDialSetReq(String imei, String name, String downLoadUrl, String frontThumbUrl, String bkUrl, int bkCount) {
        super(CMD);
        this.imei = imei;
        this.name = name;
        this.downLoadUrl = downLoadUrl;
        this.frontThumbUrl = frontThumbUrl;
        this.bkCount = bkCount;
        this.bkUrl = bkUrl;
    }

    /**
     * 更新表盘
     */
    public ClockDialSetReq(String dialId, String imei, String name, String downLoadUrl, String frontThumbUrl, String bkUrl, int bkCount) {
        super(CMD);
        this.dialId=dialId;
        this.imei = imei;
        this.name = name;
        this.downLoadUrl = downLoadUrl;
        this.frontThumbUrl = frontThumbUrl;
        this.bkCount = bkCount;
        this.bkUrl = bkUrl;
    }

    @Override
    protected String encodeArgs() {
        ClockDialSetBean bean = new ClockDialSetBean();
        ClockDialSetBean.ParamsBean pb = new ClockDialSetBean.ParamsBean();
        pb.imei = imei;
        pb.name = name;
        // The stored downLoadUrl is sent under the params field frontUrl, not under a
        // download-named field.
        pb.frontUrl = downLoadUrl;
        pb.frontThumbUrl = frontThumbUrl;
        pb.bkCount = bkCount;
        pb.bkUrl = bkUrl;
        // Only the seven-argument update constructor sets dialId. With the other constructors it
        // stays null, so pb.dialId is never assigned and the request carries no dial to update.
        if (!TextUtils.isEmpty(dialId)) {
            pb.dialId = dialId;
        }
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
