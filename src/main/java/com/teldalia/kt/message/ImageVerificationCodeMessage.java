/*
 * Requests a captcha image by POSTing the login name to "registration_img?". The reply is taken as
 * a raw stream and decoded into mBitmap rather than parsed as JSON.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teldalia.kt.network.KtMessage;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageVerificationCodeMessage extends KtMessage {
    /**
     * Null until parseInputStream runs, and also null when BitmapFactory cannot decode the stream.
     */
    public Bitmap mBitmap;
    private int captchaType;
    private String mobile;

    public ImageVerificationCodeMessage(Context context, String loginName, int captchaType) {
        // captchaType is kept for getRequestInfo only; the POST body carries just loginName.
        this.captchaType = captchaType;
        requestParameters.put("loginName", loginName);
        setRequestMethod("POST");
        try {
            setPostData(requestParameters.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseJSON(JSONObject result) throws JSONException {
    }

    @Override
    public void parseInputStream(InputStream in) {
        mBitmap = BitmapFactory.decodeStream(in);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getInterfaceName() {
        return "registration_img?";
    }

    public String getOpt() {
        return "7";
    }

    public String getRequestInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("loginName", mobile);
            obj.put("captchaType", captchaType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


}
