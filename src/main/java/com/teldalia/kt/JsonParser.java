package com.teldalia.kt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fields of a socket answer text {"cmd","msgnum","imei","data"}; a missing field or a text
 * that is no JSON gives "".
 */
public class JsonParser {

    public static String getMsgnum(String response) {
        return field(response, "msgnum");
    }

    public static String getImei(String response) {
        return field(response, "imei");
    }

    public static String getData(String response) {
        return field(response, "data");
    }

    private static String field(String response, String name) {
        try {
            return new JSONObject(response).optString(name, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
