package com.teldalia.kt;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teldalia.kt.loc.data.InsurancePolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the insurance query. The present channel keeps the insurer and the policy in
 * LoveSdk; they are handed to the screen in the form it parses, then the screen loads the ad.
 */
class InsuranceInfoHandler extends Handler {
    private final ActivityInsureAdv activity;

    InsuranceInfoHandler(ActivityInsureAdv activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!"com.teldalia.kt.insurancepolicycheck".equals(msg.getData().getString("action"))) {
            return;
        }
        LoveSdk sdk = LoveSdk.getLoveSdk();
        if (!"0".equals(msg.getData().getString("status")) || sdk.insuranceCompany == null) {
            activity.showAd();
            Toast.makeText(activity, activity.getString(R.string.insurance_load_faild), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Gson gson = new Gson();
            JSONObject data = new JSONObject();
            data.put("canInsure", sdk.hasInsurance);
            data.put("insuranceCooperation", new JSONObject(gson.toJson(sdk.insuranceCompany)));
            InsurancePolicy policy = sdk.insurancePolicy;
            data.put("insurancePolicy", policy == null || policy.getId() == 0 ? new JSONObject() : new JSONObject(gson.toJson(policy)));
            activity.parseInsurance(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.onInsuranceLoaded();
    }
}
