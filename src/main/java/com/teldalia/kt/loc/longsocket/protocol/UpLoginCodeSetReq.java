/*
 * Builds a request for a validation code tied to a login name. The body is "&<timeId>&<json>",
 * where the JSON holds type 1 and latestLoginName.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoginCodeSetReq extends Packet {

    public static final String CMD = "S_VALIDATION_CODE";

    private String account;
    private String password;
    private String code;

    public UpLoginCodeSetReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",1);
            jsonObject.put("latestLoginName",account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example "&<id>&{"type":1,"latestLoginName":"name"}". With a null account, org.json's
        // put leaves that key out.
        return String.format("&%s&%s",Utils.getDalayTimeId(), jsonObject.toString());
    }

    /**
     * The only constructor that sets account.
     */
    public UpLoginCodeSetReq(String account) {
        super(CMD);
        this.account = account;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
