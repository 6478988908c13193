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

    /** No platform client is present, so nothing comes back. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public abstract int getRequstCode();
}
