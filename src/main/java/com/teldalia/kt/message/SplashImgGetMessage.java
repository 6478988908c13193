/*
 * Requests the Android splash configuration and caches it. parseJSON reads the response's data
 * object and downloads the image to Utils.IMAGE_SAVE + "splash.jpg" when the version changed or
 * the file is gone. It then writes the type, app id, original id, path and ad URL into shared
 * preferences. When appVersion is present, each of those keys is written on every parse, with an
 * empty string when the field is missing or empty, so values from an earlier response do not
 * linger.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app启动页面的接口
 * mobileType:Android
 * 广告url:adUrl
 */
public class SplashImgGetMessage extends KtMessage {
    /**
     * These public fields are not assigned by any code in this class.
     */
    public String id;
    public String title;
    public String imgUrl;
    public String link;

    /**
     * The constructors do nothing; the request has no post data and uses KtMessage's default
     * method.
     */
    public SplashImgGetMessage(Context mContext) {
    }

    @Override
    protected void parseJSON(JSONObject response) throws JSONException {
        if (response == null){
            return;
        }

        JSONObject data = response.optJSONObject("data");
        if (data == null || TextUtils.isEmpty(data.toString())){
            return;
        }

        // Once appVersion is present, fileUrl is required: getString throws a JSONException if it
        // is absent.
        if (data.has("appVersion")){
            String appVersion = data.getString("appVersion");
            String fileUrl = data.getString("fileUrl");
            // Within this class, key_splash_ver is only ever cleared, never set; the new version
            // is passed on to FileUtils.getImgFileFromNet instead.
            String appVersionInner = Utils.getStringSharedPreferences(LoveAroundApp.getInstance(), "key_splash_ver", 0);

            File downFile = new File(Utils.IMAGE_SAVE + "splash.jpg");
            // The download runs when either condition holds. A stored "3" with a response of "4"
            // downloads. A stored "4" with an existing file skips the download. A deleted file is
            // fetched again even when the versions match.
            if (!appVersion.equals(appVersionInner) || !downFile.exists()) {
                FileUtils.getImgFileFromNet(fileUrl, Utils.IMAGE_SAVE + "splash.jpg", appVersion);
            }

            // The type, appId, miniAppOriginalId, miniAppPath and adUrl blocks follow the same
            // pattern: store the value when it is present and non-empty, otherwise store "".
            if (data.has("type")){
                String type = data.getString("type");
                if (!TextUtils.isEmpty(type)){
                    Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), type, "key_splash_abr_type", 0);
                }else{
                    Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_abr_type", 0);
                }
            }else{
                Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_abr_type", 0);
            }

            if (data.has("appId")){
                String miniAppId = data.getString("appId");
                if (!TextUtils.isEmpty(miniAppId)){
                    Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), miniAppId, "key_splash_mini_appid", 0);
                }else{
                    Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_mini_appid", 0);
                }
            }else{
                Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_mini_appid", 0);
            }

            if (data.has("miniAppOriginalId")){
                String miniGhId = data.getString("miniAppOriginalId");
                if (!TextUtils.isEmpty(miniGhId)){
                    Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), miniGhId, "key_splash_mini_ghid", 0);
                }else{
                    Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_mini_ghid", 0);
                }
            }else{
                Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_mini_ghid", 0);
            }

            if (data.has("miniAppPath")){
                String miniPath = data.getString("miniAppPath");
                if (!TextUtils.isEmpty(miniPath)){
                    Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), miniPath, "key_splash_mini_path", 0);
                }else{
                    Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_mini_path", 0);
                }
            }else{
                Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_mini_path", 0);
            }

            // The ad link is stored under key_splash_url.
            if (data.has("adUrl")) {
                String httpLinkUrl = data.getString("adUrl");
                if (!TextUtils.isEmpty(httpLinkUrl)) {
                    Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), httpLinkUrl, "key_splash_url", 0);
                }else {
                    Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_url", 0);
                }
            }else{
                Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_url", 0);
            }

        }else{
            // Without appVersion, the version, URL and the three id/path keys are cleared, but
            // key_splash_abr_type keeps its previous value.
            Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_ver", 0);
            Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_url", 0);
            Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_mini_ghid", 0);
            Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_mini_path", 0);
            Utils.setSharedPreferencesAll(LoveAroundApp.getInstance(), "", "key_splash_mini_appid", 0);
        }
    }

    public SplashImgGetMessage(){

    }

    @Override
    public String getRequestInfo() {
        JSONObject resquestInfo = new JSONObject();
        return resquestInfo.toString();
    }

    @Override
    public String getURL() {
        return Utils.getTmsUrlStr() + getInterfaceName();
    }

    @Override
    public String getInterfaceName() {
        // The platform is fixed to Android in the query string.
        return "splash?mobileType=Android&imageRatio=";
    }

    @Override
    public String getOpt() {
        return "10";
    }
}
