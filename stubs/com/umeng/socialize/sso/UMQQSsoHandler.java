// Stand-in for the Umeng SDK (not served): the v4 QQ SSO handler.
package com.umeng.socialize.sso;

import android.content.Context;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Context context, String appId, String appKey) {
        super(context, appId, appKey);
    }

    @Override
    public int getRequstCode() {
        return 5658;
    }
}
