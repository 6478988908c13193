// Stand-in for the Meiqia customer-service SDK (not served): builds the intent that opens the chat screen. The SDK's chat
// activity is not here, so the intent names an action no activity of this app answers.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class MQIntentBuilder {
    public static final String ACTION_CHAT = "com.meiqia.stub.CHAT";

    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(ACTION_CHAT);
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra("clientInfo", clientInfo);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
