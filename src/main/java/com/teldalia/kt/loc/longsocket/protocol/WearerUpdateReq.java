package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

/**
 * Saves the edited wearer: "&id&{wearer}". The reply is WearerUpdateRes.
 */
public class WearerUpdateReq extends Packet {

    public static final String CMD = "U_WEARER";
    private Wearer wearer;

    public WearerUpdateReq() {
        super(9019, CMD);
    }

    public WearerUpdateReq(Wearer wearer) {
        super(9019, CMD);
        this.wearer = wearer;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", Utils.getDalayTimeId(), new Gson().toJson(wearer));
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
