/*
 * Handles the bound-devices reply. Only a reply with a non-empty list changes state: the list
 * replaces SMSdk's bindList, the chat client connects if it is not connected, and then
 * ACTION_GET_BOUND_SM02_TELLERS is broadcast. Any other reply, and any parse error, changes
 * nothing. Network errors are only logged.
 */
package com.teldalia.sm.data.response;

import com.teldalia.sm.Constants;
import com.teldalia.sm.SMSdk;
import com.teldalia.kt.utils.Log;
import com.teldalia.sm.utils.Utils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SMBoundCallback extends StringCallback {

    @Override
    public void onError(Call call, Exception e) {
        Log.e("SM02", e.getMessage());
    }

    @Override
    public void onResponse(String s) {
        Gson gson = new Gson();
        try {
            SMBindersDataResponse response = gson.fromJson(s, SMBindersDataResponse.class);
            if (response.error.equals("0") && response.list != null && response.list.size() > 0) {
                // clear() empties the old list object before the field is reassigned, so any code
                // still holding the previous reference sees it empty.
                SMSdk.getSMSdk().bindList.clear();
                SMSdk.getSMSdk().bindList = response.list;

                if (!EMClient.getInstance().isConnected()) {
                    SMSdk.getSMSdk().connect(0, false);
                }

                Utils.sendBoastcasts(Constants.ReceiverConstans.ACTION_GET_BOUND_SM02_TELLERS, response.error, response.msg);
            }
        } catch (Exception e) {
        }
    }
}
