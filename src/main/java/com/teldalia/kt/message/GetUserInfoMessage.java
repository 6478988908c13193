/*
 * Fetches a member's profile by POSTing the member id to "member_info?". parseJSON hands the
 * reply's "data" object to Gson, which builds a second GetUserInfoMessage. The name, email, qq,
 * phone and source it holds are then copied onto this instance for the getters.
 */
package com.teldalia.kt.message;

import android.content.Context;

import com.teldalia.kt.network.KtMessage;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoMessage extends KtMessage {
    /**
     * Gson matches JSON keys to these field names, so renaming a field changes which key it reads.
     */
    private String email;
    private String name;
    private String qq;
    private int source;
    private String uid;
    private String phone;


    public GetUserInfoMessage(Context context, String memberId) {
        this.uid = memberId;
        requestParameters.put("memberId", memberId);
        setRequestMethod("POST");
        try {
            setPostData(requestParameters.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GetUserInfoMessage() {
    }

    @Override
    protected void parseJSON(JSONObject json) throws JSONException {
        if (json != null) {
            JSONObject result = json.optJSONObject("data");
            Gson gson = new Gson();
            // Kept as the fallback: if "data" is missing, result is null and toString throws
            // inside the try, so this empty instance is copied and the fields become null, with
            // source 0.
            GetUserInfoMessage _message = new GetUserInfoMessage();
            try {
                GetUserInfoMessage guim = gson.fromJson(result.toString(), GetUserInfoMessage.class);
                _message = guim;
            } catch (Exception e) {
            }
            if (_message != null) {
                this.name = _message.name;
                this.email = _message.email;
                this.qq = _message.qq;
                this.phone = _message.phone;
                this.source = _message.source;
            }
        }
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the field that Gson filled from the "name" key.
     */
    public String getMemName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public int getSource() {
        return source;
    }

    public String getInterfaceName() {
        return "member_info?";
    }

    public String getOpt() {
        return "3";
    }

    public String getRequestInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


}
