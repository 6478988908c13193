/*
 * Sends a configuration query whose JSON body names the version with an "a" prefix, preceded by an
 * id from Utils.getDalayTimeId.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the configuration parameters for a configuration version.
 */
public class MgConfigReq extends Packet {
    public static final String CMD = "M_G_CONFIG";
    private int version;


    public MgConfigReq() {
        super(CMD);
    }

    @Override
    protected String encodeArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The version is sent as a string, so version 3 becomes "a3"; the no-arg constructor
            // leaves it 0, which gives "a0".
            jsonObject.put("version", "a"+version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.format("&%s&%s", Utils.getDalayTimeId(), jsonObject.toString());
    }

    public MgConfigReq(int version) {
        super(CMD);
        this.version = version;

    }

    @Override
    protected Packet dup() {
        return null;
    }
}
