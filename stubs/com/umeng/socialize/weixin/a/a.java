// Stand-in for the Umeng SDK (not served): the shrunk name of the v4 WeChat handler.
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.u_2;

public class a extends u_2 {
    private boolean toCircle;

    public a(Context context, String appId, String appSecret) {
        super(context, appId, appSecret);
    }

    /** Shrunk name of setToCircle. */
    public void d(boolean toCircle) {
        this.toCircle = toCircle;
    }

    @Override
    public int getRequstCode() {
        return toCircle ? 10087 : 10086;
    }
}
