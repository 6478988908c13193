/*
 * Reads the status of a code 9034 reply, keeps the server's error message when the status is not
 * "0", and broadcasts both under the policy-delete action in respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class InsurancePolicyDelRes extends Packet {
    public static final String CMD = "R_D_INSURANCE_POLICY";
    private JSONResponseData para;
    private String msg;

    public InsurancePolicyDelRes() {
        super(9034, "R_D_INSURANCE_POLICY");
    }

    @Override
    public void decodeArgs(String[] args, int head, int tail) {
        super.decodeArgs(args, head, tail);
        int pos = head;
        status = args[pos];
        // The message sits two fields after status; on success msg stays null, so only the status
        // "0" is broadcast.
        if(!status.equals("0")){
            msg = args[pos + 2];
        }
    }

    @Override
    public Packet respond(SocketManager mgr) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.insurancepolicydel", SocketManager.context, status, msg);
        return super.respond(mgr);
    }

    @Override
    protected Packet dup() {
        return this;
    }


}
