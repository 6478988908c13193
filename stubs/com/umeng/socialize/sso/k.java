// Stand-in for the Umeng SDK (not served): the shrunk name of the v4 QZone SSO handler.
package com.umeng.socialize.sso;

import android.content.Context;

public class k extends u_2 {

    public k(Context context, String appId, String appKey) {
        super(context, appId, appKey);
    }

    @Override
    public int getRequstCode() {
        return 5657;
    }
}
