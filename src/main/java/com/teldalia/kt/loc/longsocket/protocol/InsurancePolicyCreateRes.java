/*
 * Reads the server's answer to a policy creation (code 9033) and broadcasts its status and, on
 * failure, its message; decodeArgs must run before respond so both are set.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class InsurancePolicyCreateRes extends Packet {
    public static final String CMD = "R_C_INSURANCE_POLICY";
    private JSONResponseData para;
    private String msg;

    public InsurancePolicyCreateRes() {
        super(9033, "R_C_INSURANCE_POLICY");
    }

    @Override
    public void decodeArgs(String[] args, int head, int tail) {
        super.decodeArgs(args, head, tail);
        int pos = head;
        status = args[pos];

        // The failure message is two fields past status; on success msg stays null, so the
        // broadcast carries only status "0".
        if(!status.equals("0")){
            //创建失败
            msg = args[pos + 2];
        }
    }

    @Override
    public Packet respond(SocketManager mgr) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.insurancepolicycreate", SocketManager.context, status, msg);
        return super.respond(mgr);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
