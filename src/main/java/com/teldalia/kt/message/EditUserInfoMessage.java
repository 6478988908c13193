/*
 * Updates a member's profile by POSTing name, email and member id to "member_modify?" and ignoring
 * the response. getRequestInfo builds a separate JSON object from the stored fields, and only that
 * object includes qq.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoMessage extends KtMessage {
    private String uid;
    private String memName;
    private String email;
    private String qq;

    public EditUserInfoMessage(Context context, String memberId, String memName, String email, String qq) {
        this.uid = memberId;
        this.memName = memName;
        this.email = email;
        this.qq = qq;
        // Keys here differ from those in getRequestInfo: "name" versus "memName", and "memberId"
        // versus "uid".
        requestParameters.put("name", memName);
        requestParameters.put("email", email);
        requestParameters.put("memberId", memberId);
        setRequestMethod("POST");
        try {
            // If the UTF-8 encoding throws, no body is set, although the method is already POST.
            setPostData(requestParameters.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseJSON(JSONObject json) throws JSONException {
    }

    public String getInterfaceName() {
        return "member_modify?";
    }

    public String getOpt() {
        return "8";
    }

    public String getRequestInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("memName", memName);
            obj.put("email", email);
            obj.put("qq", qq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
