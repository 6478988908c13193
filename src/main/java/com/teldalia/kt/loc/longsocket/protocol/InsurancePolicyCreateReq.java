/*
 * Sends a new insurance policy to the server under code 9033 as a JSON object built by hand with
 * String.format, passing string fields through esc so they stay valid inside JSON string literals.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.InsurancePolicy;

public class InsurancePolicyCreateReq extends Packet {
    public static final String CMD = "C_INSURANCE_POLICY";
    private InsurancePolicy policy;


    public InsurancePolicyCreateReq() {
        super(9033, "C_INSURANCE_POLICY");
    }

    /**
     * insuranceCommpany and phRelateship are written without quotes, so they must format as JSON
     * numbers. Every other field is escaped and inserted inside quotes.
     */
    @Override
    protected String encodeArgs() {
        // Requires policy from the one-argument constructor; after the no-argument constructor
        // policy is null and this call throws NullPointerException.
        return String.format("&%s&{\"insuranceCommpany\":%s,\"imei\":\"%s\",\"imsi\":\"%s\",\"phName\":\"%s\"," +
                        "\"phIdCardNo\":\"%s\",\"phRelateship\":%s,\"phPhone\":\"%s\",\"phEmail\":\"%s\"," +
                        "\"insuredName\":\"%s\",\"insuredIdCardNo\":\"%s\",\"address\":\"%s\",\"signature\":\"%s\"}",
                9033,
                policy.getInsuranceCommpany(),
                esc(policy.getImei()),
                esc(policy.getImsi()),
                esc(policy.getPhName()),
                esc(policy.getPhIdCardNo()),
                policy.getPhRelateship(),
                esc(policy.getPhPhone()),
                esc(policy.getPhEmail()),
                esc(policy.getInsuredName()),
                esc(policy.getInsuredIdCardNo()),
                esc(policy.getAddress()),
                esc(policy.getSignature()));
    }

    private static String esc(Object value) {
        if (value == null) return null;
        String s = value.toString();
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    public InsurancePolicyCreateReq(InsurancePolicy policy) {
        super(9033, "C_INSURANCE_POLICY");
        this.policy = policy;
    }

    @Override
    protected Packet dup() {
        return this;
    }

}
