/*
 * Decodes the server's reply to the insurance check (code 9035) and publishes the result. On
 * status "0" the JSON body is parsed with Gson, and the can-insure flag, the insurer details and a
 * field-by-field copy of the policy are written into the shared LoveSdk singleton. Any other
 * status keeps the server's error text in msg. respond then broadcasts status and msg, so
 * decodeArgs must run first to set status, para and msg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.data.response.InsurancePolicyResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class InsurancePolicyCheckRes extends Packet {
    public static final String CMD = "R_CHECK_INSURANCE_INFO";
    /**
     * Parsed reply body; set only on status "0", and reset to null when parsing or the null checks
     * fail.
     */
    public InsurancePolicyResponseData para;
    /**
     * Error text from the server; set only when status is not "0", so it stays null on success.
     */
    public String msg;

    public InsurancePolicyCheckRes() {
        super(9035, "R_CHECK_INSURANCE_INFO");
    }

    @Override
    public void decodeArgs(String[] args, int head, int tail) {
        super.decodeArgs(args, head, tail);
        // Fields are read relative to head, not from index 0 of args.
        int pos = head;
        status = args[pos];
        // the content or message is two fields after the status
        pos += 2;
        // Only status "0" carries a JSON body; every other status carries a plain message at the
        // same position.
        if ("0".equals(status)) {
            String content = args[pos];
            Gson gson = new Gson();
            try {
                para = gson.fromJson(content, InsurancePolicyResponseData.class);
                // If Gson returns null for empty content, reading para.insuranceCooperation throws
                // NullPointerException, which the catch below handles in the same way, clearing
                // para.
                if (para.insuranceCooperation == null || para.insurancePolicy == null) {
                    throw new IllegalStateException(CMD);
                }
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().hasInsurance = para.canInsure;
                    // Needs both insuranceCooperation and insurancePolicy in the JSON. If either
                    // is null, an exception is thrown above before any LoveSdk field is assigned.
                    LoveSdk.getLoveSdk().insuranceCompany = new InsuranceCompany(para.insuranceCooperation.insuranceCompanyCode,
                            para.insuranceCooperation.insuranceCompanyName,
                            para.insuranceCooperation.adUrl,
                            para.insuranceCooperation.termsUrl,
                            para.insuranceCooperation.cautionsUrl);
                    // LoveSdk receives a new InsurancePolicy filled with copies of each field, not
                    // the parsed object itself.
                    LoveSdk.getLoveSdk().insurancePolicy = new InsurancePolicy();
                    LoveSdk.getLoveSdk().insurancePolicy.setInsuranceCommpany(para.insurancePolicy.getInsuranceCommpany());
                    LoveSdk.getLoveSdk().insurancePolicy.setImei(para.insurancePolicy.getImei());
                    LoveSdk.getLoveSdk().insurancePolicy.setImsi(para.insurancePolicy.getImsi());
                    LoveSdk.getLoveSdk().insurancePolicy.setPhName(para.insurancePolicy.getPhName());
                    LoveSdk.getLoveSdk().insurancePolicy.setPhIdCardNo(para.insurancePolicy.getPhIdCardNo());
                    LoveSdk.getLoveSdk().insurancePolicy.setPhPhone(para.insurancePolicy.getPhPhone());
                    LoveSdk.getLoveSdk().insurancePolicy.setPhEmail(para.insurancePolicy.getPhEmail());
                    LoveSdk.getLoveSdk().insurancePolicy.setInsuredName(para.insurancePolicy.getInsuredName());
                    LoveSdk.getLoveSdk().insurancePolicy.setInsuredIdCardNo(para.insurancePolicy.getInsuredIdCardNo());
                    LoveSdk.getLoveSdk().insurancePolicy.setPhRelateship(para.insurancePolicy.getPhRelateship());
                    LoveSdk.getLoveSdk().insurancePolicy.setAddress(para.insurancePolicy.getAddress());
                    LoveSdk.getLoveSdk().insurancePolicy.setSignature(para.insurancePolicy.getSignature());
                    LoveSdk.getLoveSdk().insurancePolicy.setId(para.insurancePolicy.getId());
                    LoveSdk.getLoveSdk().insurancePolicy.setCancelingSignature(para.insurancePolicy.getCancelingSignature());
                    LoveSdk.getLoveSdk().insurancePolicy.setCreatedTime(para.insurancePolicy.getCreatedTime());
                }
            } catch (Exception e) {
                // Parse errors are logged and para is cleared, so respond does not broadcast
                // this reply as a success.
                para = null;
                // Only CMD and a fixed text are logged; the exception itself is not passed on.
                Log.e(CMD, "decodeArgs");
            }
        } else {
            // This branch has no catch, so args shorter than head + 3 throw
            // ArrayIndexOutOfBoundsException here.
            msg = args[pos];
        }
    }

    @Override
    public Packet respond(SocketManager mgr) {
        // msg is null on success; the policy itself is left in LoveSdk. A success whose body
        // did not parse goes out without a status, so the screen takes it as a failure.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.insurancepolicycheck",
                SocketManager.context, para == null && "0".equals(status) ? null : status, msg);
        // After the broadcast, the base respond's return value becomes this method's result.
        return super.respond(mgr);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
