// Stand-in for the Umeng SDK (not served): the v4 QZone SSO handler.
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Context context, String appId, String appKey) {
        super(context, appId, appKey);
    }

    @Override
    public int getRequstCode() {
        return 5657;
    }
}
