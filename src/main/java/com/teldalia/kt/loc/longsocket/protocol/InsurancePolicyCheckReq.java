/*
 * Builds the request that asks the server for insurance information about one device by IMEI,
 * under packet code 9035, with province and city always sent empty.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class InsurancePolicyCheckReq extends Packet {
    public static final String CMD = "CHECK_INSURANCE_INFO";
    private String imei;

    public InsurancePolicyCheckReq() {
        super(9035, "CHECK_INSURANCE_INFO");
    }

    /**
     * The IMEI goes inside quotes without escaping; with the no-argument constructor imei is null
     * and is written as the text null.
     */
    @Override
    protected String encodeArgs() {
        //&9035&{"imei":"888888888888888","province":"","city":""}
        return String.format("&%s&{\"imei\":\"%s\",\"province\":\"%s\",\"city\":\"%s\"}",
                9035, imei, "", "");
    }

    public InsurancePolicyCheckReq(String imei) {
        super(9035, "CHECK_INSURANCE_INFO");
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
