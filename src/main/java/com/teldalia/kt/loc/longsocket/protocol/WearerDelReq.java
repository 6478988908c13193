/*
 * Builds the request that deletes one wearer by id, sent with code 9020.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class WearerDelReq extends Packet {

    public static final String CMD = "D_WEARER";
    private String wearID;

    public WearerDelReq() {
        super(9020, CMD);
    }

    @Override
    protected String encodeArgs() {
        // Writes a delay-time id, then the wearer id, each after '&'; the no-argument constructor
        // leaves wearID null.
        return String.format("&%s&%s",Utils.getDalayTimeId(), wearID);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public WearerDelReq(String wearID) {
        super(9020, CMD);
        this.wearID = wearID;
    }

}
