// Stand-in for the Umeng SDK (not served): the v4 Sina SSO handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
    }

    @Override
    public int getRequstCode() {
        return 5659;
    }
}
