/*
 * Builds the request that sets a watch's family numbers. The two-argument constructor stores the
 * imei and the number list. encodeArgs serializes them into one JSON object holding "imei" and an
 * "fns" array, prefixed by "&9067&".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewFamilyNumData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置手表家庭号码的请求
 */
public class NewFamilyNumbersSetReq extends Packet {
    public static final String CMD = "S_FN_EX";
    private List<NewFamilyNumData> mFamliyNumbers;
    private String imei;
    public NewFamilyNumbersSetReq() {
        super(9067, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("imei", imei);

            JSONArray familyNumberArrays = new JSONArray();
            // A null or empty list still sends an empty "fns" array rather than omitting the key.
            if(mFamliyNumbers != null && mFamliyNumbers.size() >0){
                for(int i=0;i<mFamliyNumbers.size();i++){
                    JSONObject familyNumberObj = new JSONObject();
                    // "no" is the 1-based position in list order, so the first entry gets 1 and
                    // the third gets 3.
                    familyNumberObj.put("no", i+1);
                    familyNumberObj.put("mobile", mFamliyNumbers.get(i).mobile);
                    familyNumberObj.put("picId", mFamliyNumbers.get(i).picId);
                    familyNumberObj.put("name", mFamliyNumbers.get(i).name);

                    familyNumberArrays.put(familyNumberObj);
                }
            }

            jObject.put("fns", familyNumberArrays);


        } catch (JSONException e) {
        }

        // The output looks like "&9067&{"imei":...,"fns":[...]}".
        return String.format("&%s&%s",
                String.valueOf(9067), jObject.toString());
    }

    public NewFamilyNumbersSetReq(String ami, List<NewFamilyNumData> sos_number) {
        super(9067, CMD);
        this.imei = ami;
        this.mFamliyNumbers = sos_number;
    }

}
