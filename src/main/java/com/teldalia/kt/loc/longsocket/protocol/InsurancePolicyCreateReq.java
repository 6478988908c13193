package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.InsurancePolicy;

public class InsurancePolicyCreateReq extends Packet {
    public static final String CMD = "C_INSURANCE_POLICY";
    private InsurancePolicy policy;


    /**
     * Leaves policy null, so encodeArgs needs the one-argument constructor.
     */
    public InsurancePolicyCreateReq() {
        super(9033, "C_INSURANCE_POLICY");
    }

    /**
     * insuranceCommpany and phRelateship are written without quotes, so they must format as JSON
     * numbers. Every other field is inserted inside quotes as it stands.
     */
    @Override
    protected String encodeArgs() {
        return String.format("&%s&{\"insuranceCommpany\":%s,\"imei\":\"%s\",\"imsi\":\"%s\",\"phName\":\"%s\"," +
                        "\"phIdCardNo\":\"%s\",\"phRelateship\":%s,\"phPhone\":\"%s\",\"phEmail\":\"%s\"," +
                        "\"insuredName\":\"%s\",\"insuredIdCardNo\":\"%s\",\"address\":\"%s\",\"signature\":\"%s\"}",
                9033,
                policy.getInsuranceCommpany(),
                policy.getImei(),
                policy.getImsi(),
                policy.getPhName(),
                policy.getPhIdCardNo(),
                policy.getPhRelateship(),
                policy.getPhPhone(),
                policy.getPhEmail(),
                policy.getInsuredName(),
                policy.getInsuredIdCardNo(),
                policy.getAddress(),
                policy.getSignature());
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
