/*
 * Carries a password change. The constructor stores the uid and both passwords, then calls the
 * inherited postData with the uid and "1". getRequestInfo serialises the three values as JSON.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPassWordMessage extends KtMessage {
    private String oldPassword;
    private String newPassword;
    private String uid;

    public EditPassWordMessage(Context context, String uid, String oldPassword, String newPassword) {
        this.uid = uid;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        postData(context, uid, "1");
    }

    public String getInterfaceName() {
        return null;
    }

    public String getOpt() {
        return "6";
    }

    public String getRequestInfo() {
        JSONObject obj = new JSONObject();
        try {
            // The current password goes under "password" and the new one under "newPassword".
            obj.put("password", oldPassword);
            obj.put("newPassword", newPassword);
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * No response data is kept.
     */
    protected void parseJSON(JSONObject json) throws JSONException {
    }

}
