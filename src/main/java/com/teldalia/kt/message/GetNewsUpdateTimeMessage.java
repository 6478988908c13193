/*
 * Fetches the latest article time from "lastArticleDate" on the ad base URL and keeps the
 * "lastDate" value of the reply's "data" object.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

//新闻更新时间
public class GetNewsUpdateTimeMessage extends KtMessage {

    /**
     * Stays 0 until a response carries data.lastDate.
     */
    public long lastDate;

    public GetNewsUpdateTimeMessage() {
    }

    /**
     * The context argument is not used.
     */
    public GetNewsUpdateTimeMessage(Context context) {
    }

    @Override
    public String getInterfaceName() {
        return "lastArticleDate";
    }

    @Override
    public String getOpt() {
        return "10";
    }

    @Override
    public String getRequestInfo() {
        JSONObject obj = new JSONObject();
        return obj.toString();
    }

    @Override
    public String getURL() {
        return Utils.getAdUrlStr() + getInterfaceName();
    }

    @Override
    protected void parseJSON(JSONObject json) throws JSONException {
        if (json != null) {
            JSONObject bObj = json.optJSONObject("data");
            // A missing "data" maps to "", so the isEmpty check skips parsing and bObj is never
            // null inside the block.
            String bUri = bObj == null ? "" : bObj.toString();
            if (!TextUtils.isEmpty(bUri)) {
                if (bObj.has("lastDate")) {
                    // getLong throws JSONException when the value is neither a number nor a
                    // numeric string.
                    lastDate = bObj.getLong("lastDate");
                }
            }
        }
    }

    public long getLastDate() {
        return lastDate;
    }

}
