// Stand-in for the Umeng SDK (not served): the shrunk name of the v4 SSO handler type that the config hands back.
package com.umeng.socialize.sso;

import android.content.Context;

public abstract class u_2 extends UMSsoHandler {

    protected u_2() {
    }

    protected u_2(Context context, String appId, String appKey) {
        super(context, appId, appKey);
    }
}
