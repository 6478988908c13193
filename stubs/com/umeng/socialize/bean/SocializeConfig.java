// Stand-in for the Umeng SDK (not served): old (v4) share configuration: the SSO handlers that were added,
// under the shrunk names the callers use.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.u_2;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
    private static final SocializeConfig config = new SocializeConfig();

    private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return config;
    }

    /** Shrunk name: drops every handler added so far. */
    public synchronized void o() {
        handlers.clear();
    }

    /** Shrunk name of setSsoHandler. */
    public synchronized void a(UMSsoHandler handler) {
        for (int n = handlers.size() - 1; n >= 0; n--) {
            if (handlers.get(n).getRequstCode() == handler.getRequstCode()) {
                handlers.remove(n);
            }
        }
        handlers.add(handler);
    }

    /** Shrunk name of getSsoHandler: the handler added for this request code, or null. */
    public synchronized u_2 a(int requestCode) {
        for (UMSsoHandler handler : handlers) {
            if (handler.getRequstCode() == requestCode && handler instanceof u_2) {
                return (u_2) handler;
            }
        }
        return null;
    }
}
