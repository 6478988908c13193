/*
 * Sends the M_SET_MODE request. getRequest turns the held TrackerAppStatus into a JSON object of
 * imei, mode, model and appStatus, and encodeArgs appends that JSON after a Utils.getDalayTimeId
 * id. The model is looked up by imei in LoveSdk's deviceTypes and lowercased.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置应用模式请求
 */
public class TrackerAppModeSetReq extends Packet {

    public static final String CMD = "M_SET_MODE";
    private TrackerAppStatus data;

    public TrackerAppModeSetReq() {
        super(CMD);
    }

    public TrackerAppModeSetReq(TrackerAppStatus data) {
        super(CMD);
        this.data = data;
    }

    /**
     * Needs the constructor that takes data; with the no-argument constructor data is null and the
     * first put throws NullPointerException.
     */
    private String getRequest() {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            jsonObject.put("imei", data.imei);
            jsonObject.put("mode", data.mode);
            /* 加入model字段 */
            jsonObject.put("model", LoveSdk.getLoveSdk().deviceTypes.get(data.imei).toLowerCase());
            List<TrackerAppStatus.AppStatusBean> appStatus = data.appStatus;
            if (appStatus != null) {
                // Per-app entries are sent only when mode is 4; for any other mode, or a null
                // list, appStatus goes out as an empty array.
                if (data.mode == 4) {
                    for (TrackerAppStatus.AppStatusBean status : appStatus) {
                        JSONObject obj = new JSONObject();
                        obj.put("apk", status.apk);
                        obj.put("status", status.status);
                        array.put(obj);
                    }
                }
            }
            jsonObject.put("appStatus", array);
        } catch (JSONException ex) {
            // On a JSONException the fields put so far are kept, and the partial object is still
            // returned.
            ex.getCause();
        }

        return jsonObject.toString();
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", Utils.getDalayTimeId(), getRequest());
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
