// Stand-in for the Umeng SDK (not served): old (v4) share configuration: the SSO handlers that were added, and o(),
// a shrunk name (its real one is not known) that drops them all.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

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

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        for (int n = handlers.size() - 1; n >= 0; n--) {
            if (handlers.get(n).getRequstCode() == handler.getRequstCode()) {
                handlers.remove(n);
            }
        }
        handlers.add(handler);
    }

    /** The handler added for this request code, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : handlers) {
            if (handler.getRequstCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
