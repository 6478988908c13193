// Stand-in for the Umeng SDK (not served): old (v4) single-sign-on handler of one platform.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    protected Context context;
    protected String appId;
    protected String appKey;

    protected UMSsoHandler() {
    }

    protected UMSsoHandler(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Shrunk name of authorizeCallBack: no platform client is present, so nothing comes back. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** Shrunk name of addToSocialSDK. */
    public void i() {
        SocializeConfig.getSocializeConfig().a(this);
    }

    public abstract int getRequstCode();
}
