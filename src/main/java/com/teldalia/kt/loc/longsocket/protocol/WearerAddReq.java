package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a watch to this account: either by imei alone (scanned code) or with the wearer's data
 * and the validation code. The reply is WearerAddRes.
 */
public class WearerAddReq extends Packet {

    public static final String CMD = "C_WEARER";
    private Wearer wearer;
    private String imei;
    private boolean isNewBook;
    private String code;
    private String extra;

    public WearerAddReq() {
        super(9018, CMD);
    }

    public WearerAddReq(String imei, boolean isNewBook, String versionServer) {
        super(9018, CMD);
        this.imei = imei;
        this.isNewBook = isNewBook;
        this.extra = versionServer;
    }

    public WearerAddReq(Wearer wearer, String code, String extra) {
        super(9018, CMD);
        this.wearer = wearer;
        this.code = code;
        this.extra = extra;
    }

    @Override
    protected String encodeArgs() {
        JSONObject js = new JSONObject();
        try {
            if (wearer != null) {
                js = new JSONObject(new Gson().toJson(wearer));
                js.put("validationCode", code);
            } else {
                js.put("imei", imei);
                js.put("isNewBook", isNewBook);
            }
            if (!TextUtils.isEmpty(extra)) {
                JSONObject version = new JSONObject();
                version.put("versionServer", extra);
                js.put("versionData", version);
            }
        } catch (JSONException e) {
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), js.toString());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
