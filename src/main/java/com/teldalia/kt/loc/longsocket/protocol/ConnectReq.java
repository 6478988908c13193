/*
 * Builds the login packet sent when the socket connects. Field initializers read the protocol
 * version, app version, OS, language and map type from Utils when the object is created. The
 * constructors then set the credentials, and the source and uid used for third-party logins.
 * encodeArgs picks a wire format by protocol version. For "1.0.2" it builds an &-separated text
 * line. For any other version it RSA-encrypts a JSON body into the inherited payload and returns
 * only a short header.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.utils.RSA;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

/**
 * 登录
 * <p/>
 * 协议代码：REQ
 */
@SuppressLint("DefaultLocale")
public class ConnectReq extends Packet {

    private String pVer = Utils.PROTOCAL_VERSION;
    private String sVer = Utils.mAppVersion;
    private String os = Utils.OS;
    private String lang = Utils.getLanguage();
    private String clientID = "abardeen";
    private String deviceToken;
    public static final String CMD = "REQ";
    private String loginID;
    private String password;
    private String mapType = Utils.getMapType();
    /**
     * Only the four-argument constructor overwrites this with LoveSdk.token. The other
     * constructors keep the empty default.
     */
    private String token = "";
    private String uid;
    private String source;
    private String newName;
    private String countryCode;

    public ConnectReq(String loginID, String password, String clientID, String deviceToken) {
        super(9001, CMD);
        this.loginID = loginID;
        this.password = password;
        this.clientID = clientID;
        this.deviceToken = deviceToken;
        this.token = LoveSdk.token;
    }

    public ConnectReq() {
        super(9001, CMD);
    }

    @Override
    protected String encodeArgs() {
        String result = "";
        try {
            // The version is fixed when the object is built, so a ConnectReq keeps one format for
            // its whole life.
            if (pVer.equals("1.0.2")) {
                // SDK builds send Utils.SDK_KEY as the last field, in place of any source or uid.
                if (Utils.IS_SDK) {
                    result = String.format("&1&%s&%s&%s&%s|%s|%s&%s&%s&%s&%s&%s", pVer, loginID, password,
                            os, sVer, Utils.currentProducts, lang, clientID, deviceToken, mapType, Utils.SDK_KEY);
                } else {
                    // A third-party login needs both source and uid. It sends newName in place of
                    // loginID, prefixes the OS with "Android ", and appends source and uid after
                    // mapType.
                    if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(uid)) {
                        result = String.format("&1&%s&%s&%s&Android %s|%s|%s&%s&%s&%s&%s&%s&%s", pVer, newName, password,
                                os, sVer, Utils.currentProducts, lang, clientID, deviceToken, mapType, source, uid);
                    } else {
                        result = String.format("&1&%s&%s&%s&%s|%s|%s&%s&%s&%s&%s", pVer, loginID, password,
                                os, sVer, Utils.currentProducts, lang, clientID, deviceToken, mapType);
                    }
                }
            } else {
                // The login fields travel as JSON. The clientInfo value joins os, sVer and
                // Utils.currentProducts with "|", the same way the text format does.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("clientInfo", os + "|" + sVer + "|" + Utils.currentProducts);
                jsonObject.put("locale", lang);
                jsonObject.put("clientCode", clientID);
                jsonObject.put("mapType", mapType);
                jsonObject.put("deviceId", deviceToken);
                jsonObject.put("username", loginID);
                jsonObject.put("password", password);
                // An empty source is replaced by "1" and stored back into the field, so later
                // encodes also send "1".
                if (TextUtils.isEmpty(source)) {
                    source = "1";
                }
                jsonObject.put("thirdPartType", source);
                jsonObject.put("openId", uid);
                jsonObject.put("tripleDesKey", Utils.get3DesCode());
                // The encrypted JSON goes into payload, and the returned string carries only "&1&"
                // followed by pVer and "&". The caller must therefore send payload along with the
                // header.
                payload = RSA.encrypt(jsonObject.toString(), Utils.MODULUS, Utils.PUBLIC_EXPONENT);
                result = String.format("&1&%s&", pVer);
            }
        } catch (Exception e) {
            // Any exception from formatting, JSON building or encryption makes the whole argument
            // string empty.
            return "";
        }
        return result;
    }

    public ConnectReq(String loginID, String password, String clientID, String deviceToken, String uid, String source) {
        // Unlike the four-argument constructor, this one passes only CMD to the superclass and
        // leaves token at "".
        super(CMD);
        this.loginID = loginID;
        this.password = password;
        this.clientID = clientID;
        this.deviceToken = deviceToken;
        this.uid = uid;
        // For source "2", "3" or "4", uid becomes both loginID and newName. For example, source
        // "3" and uid "u9" give loginID "u9". Any other source keeps the given loginID and leaves
        // newName null.
        if (!TextUtils.isEmpty(source)) {
            this.source = source;
            //来源为2、3、4时用uid作为登录名
            if (this.source.equals("2")) {
                this.loginID = this.uid;
                this.newName = this.loginID;
            } else if (this.source.equals("3")) {
                this.loginID = this.uid;
                this.newName = this.loginID;
            } else if (this.source.equals("4")) {
                this.loginID = this.uid;
                this.newName = this.loginID;
            }

        }
    }

    /**
     * 带国家编码的登录
     */

    public ConnectReq(String countryCode, String loginID, String password, String clientID, String deviceToken, String uid, String source) {
        // countryCode is stored here and not read by encodeArgs. The source handling matches the
        // six-argument constructor.
        super(CMD);
        this.countryCode = countryCode;
        this.loginID = loginID;
        this.password = password;
        this.clientID = clientID;
        this.deviceToken = deviceToken;
        this.uid = uid;
        if (!TextUtils.isEmpty(source)) {
            this.source = source;
            //来源为2、3、4时用uid作为登录名
            if (this.source.equals("2")) {
                this.loginID = this.uid;
                this.newName = this.loginID;
            } else if (this.source.equals("3")) {
                this.loginID = this.uid;
                this.newName = this.loginID;
            } else if (this.source.equals("4")) {
                this.loginID = this.uid;
                this.newName = this.loginID;
            }

        }
    }

    @Override
    protected Packet dup() {
        // Returns a fresh instance with only the field defaults, without the credentials of this
        // one.
        return new ConnectReq();
    }


}
