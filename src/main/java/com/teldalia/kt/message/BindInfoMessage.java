/*
 * Uploads a wearer's profile. The constructor turns the Wearer into a JSON body and sets a POST to
 * the URL from Utils.getBindInfoUrlStr. On a non-null response, parseJSON records a
 * shared-preferences entry keyed by the wearer's IMEI.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindInfoMessage extends KtMessage {

    private Wearer wear;

    public BindInfoMessage() {
    }

    public BindInfoMessage(Context context, Wearer wear) {
        this.wear = wear;
        JSONObject obj = new JSONObject();
        if (wear != null) {
            try {
                obj.put("nickname", wear.name);
                // The (int) casts drop any fractional part before the values are sent.
                obj.put("height", (int) wear.height);
                obj.put("weight", (int) wear.weight);
                // A gender of 0 is sent as 2; other values pass through unchanged.
                obj.put("gender", wear.gender == 0 ? 2 : wear.gender);
                obj.put("birth", wear.dob);
                obj.put("imei", wear.imei);
                obj.put("watch_phone", wear.mobile);
                obj.put("phone", wear.userMobile);
                obj.put("relation", wear.relationshipName);
                // The method and body are set only when wear is non-null and every put and the
                // UTF-8 encoding succeed.
                setRequestMethod("POST");
                setPostData(obj.toString().getBytes("utf-8"));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void parseJSON(JSONObject json) throws JSONException {
        if (json != null) {
            // The key is "key_uploadinfo" followed by the IMEI of the wearer given to the
            // constructor.
            Utils.setSharedPreferencesAll(Utils.mContext, 1, "key_uploadinfo" + wear.imei, 0);
        }
    }


    @Override
    public String getInterfaceName() {
        return "";
    }

    @Override
    public String getOpt() {
        return "";
    }

    @Override
    public String getRequestInfo() {
        return "";
    }

    @Override
    public String getURL() {
        return Utils.getBindInfoUrlStr();
    }
}
