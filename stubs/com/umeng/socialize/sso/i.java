// Stand-in for the Umeng SDK (not served): the shrunk name of the v4 Sina SSO handler.
package com.umeng.socialize.sso;

public class i extends u_2 {

    public i() {
    }

    @Override
    public int getRequstCode() {
        return 5659;
    }
}
