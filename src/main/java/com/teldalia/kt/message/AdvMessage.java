/*
 * Fetches the ad list from the ad base URL plus "api/adList", sending an empty JSON request. Each
 * entry of the response's "result" array becomes a fresh AdvMessage holding that ad's fields, so
 * the class serves both as the request and as the item type.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.utils.SendBroadcasts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This message loads the ad list into LoveSdk.mAdvList and broadcasts "com.teldalia.kt.advget" once
 * the list is filled.
 */
public class AdvMessage extends KtMessage {
    /**
     * These fields stay null on the request object; only the items built in parseJSON fill them.
     */
    public String id;//广告id
    public String type;
    public String link;//链接
    public String imgUrl;//图片路径
    public String miniAppOriginalId;//小程序原始id
    public String appId;//小程序公众号id
    public String miniAppPath;//小程序路径

    public AdvMessage() {
    }

    /**
     * The context argument is not used.
     */
    public AdvMessage(Context context) {
    }

    @Override
    public String getInterfaceName() {
        return "api/adList";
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
            // The list is emptied on every non-null response before the array is checked, so a
            // missing or empty "result" leaves it empty and sends no broadcast.
            LoveSdk.mAdvList.clear();
            JSONArray array = json.optJSONArray("result");
            if (array != null && array.length() > 0) {
                AdvMessage message;
                for (int i = 0; i < array.length(); i++) {
                    message = new AdvMessage();
                    // id, link and imgUrl are read with getString, so an entry lacking one throws
                    // JSONException; items added before it stay in the list and the broadcast is
                    // skipped.
                    message.id = array.getJSONObject(i).getString("id");
                    message.link = array.getJSONObject(i).getString("link");
                    message.imgUrl = array.getJSONObject(i).getString("imgUrl");
                    // The remaining keys are optional and stay null when absent.
                    if (array.getJSONObject(i).has("type")) {
                        message.type = array.getJSONObject(i).getString("type");
                    }
                    if (array.getJSONObject(i).has("miniAppOriginalId")) {
                        message.miniAppOriginalId = array.getJSONObject(i).getString("miniAppOriginalId");
                    }
                    if (array.getJSONObject(i).has("appId")) {
                        message.appId = array.getJSONObject(i).getString("appId");
                    }
                    if (array.getJSONObject(i).has("miniAppPath")) {
                        message.miniAppPath = array.getJSONObject(i).getString("miniAppPath");
                    }
                    LoveSdk.mAdvList.add(message);
                }
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.advget", LoveAroundApp.getInstance());
            }
        }
    }
}
