/*
 * Builds the outgoing theme-set request. The imei and a ThemeData are held from construction and
 * serialized only in encodeArgs, as a delay-time id followed by a JSON object with the imei, the
 * theme id and a listDetail array.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.ThemeData;
import com.teldalia.kt.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerThemeSetReq extends Packet {
    public static final String CMD = "M_SET_THEME";

    private String imei;
    private ThemeData theme;

    public TrackerThemeSetReq(String imei, ThemeData theme) {
        super(9007, CMD);
        this.imei = imei;
        this.theme = theme;

    }

    public TrackerThemeSetReq() {
        super(9007, CMD);

    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", Utils.getDalayTimeId(), getSetQuiteMessageForLongsocket(imei, theme));
    }

    @Override
    protected Packet dup() {
        return this;
    }

    /**
     * Each ThemeDetail becomes an object with no, url and size, in list order. Only JSONException
     * is caught, so theme and its listDetail must be non-null. A JSONException stops filling at
     * that point and the partial object is still returned, which may lack listDetail.
     */
    private String getSetQuiteMessageForLongsocket(String imei, ThemeData theme) {
        JSONObject paras = new JSONObject();
        JSONArray jaListDetail = new JSONArray();

        try {
            paras.put("imei", imei);
            paras.put("themeId", theme.id);

            for (ThemeData.ThemeDetail item : theme.listDetail) {
                JSONObject jdeTemp = new JSONObject();
                jdeTemp.put("no", item.no);
                jdeTemp.put("url", item.url);
                jdeTemp.put("size", item.size);
                jaListDetail.put(jdeTemp);
            }
            paras.put("listDetail", jaListDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paras.toString();
    }
}
