/*
 * Builds a login-info request with body "&<timeId>&<json>". The JSON holds type 1,
 * latestLoginName, password and validationCode, all set by the three-argument constructor.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoginInfoSetReq extends Packet {

    public static final String CMD = "UP_LOGIN_INFO";

    private String account;
    private String password;
    private String code;

    public UpLoginInfoSetReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",1);
            jsonObject.put("latestLoginName",account);
            jsonObject.put("password",password);
            // org.json's put leaves out any key whose value is null, so only the fields that were
            // given are sent.
            jsonObject.put("validationCode",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The time id comes first and the JSON last, separated by "&".
        return String.format("&%s&%s",Utils.getDalayTimeId(), jsonObject.toString());
    }

    public UpLoginInfoSetReq(String account, String password, String code) {
        super(CMD);
        this.account = account;
        this.password = password;
        this.code = code;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
