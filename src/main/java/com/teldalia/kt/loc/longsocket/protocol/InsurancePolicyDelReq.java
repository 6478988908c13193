/*
 * Asks the server to delete the insurance policy with the given numeric id, under code 9034.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class InsurancePolicyDelReq extends Packet {
    public static final String CMD = "D_INSURANCE_POLICY";
    private long id;

    public InsurancePolicyDelReq() {
        super(9034, "D_INSURANCE_POLICY");
    }

    @Override
    protected String encodeArgs() {
        // The id is sent unquoted as a JSON number; the no-argument constructor leaves it 0,
        // giving {"id":0}.
        return String.format("&%s&{\"id\":%s}", 9034, id);
    }

    public InsurancePolicyDelReq(long id) {
        super(9034, "D_INSURANCE_POLICY");
        this.id = id;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
