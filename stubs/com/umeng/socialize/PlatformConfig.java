// Stand-in for the Umeng SDK (not served): platform keys. They are only remembered.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String> configs = new HashMap<String, String>();

    public static void setWeixin(String id, String secret) {
        configs.put("weixin.id", id);
        configs.put("weixin.secret", secret);
    }

    public static void setWXFileProvider(String authority) {
        configs.put("weixin.fileProvider", authority);
    }

    public static void setQQZone(String id, String key) {
        configs.put("qq.id", id);
        configs.put("qq.key", key);
    }

    public static void setQQFileProvider(String authority) {
        configs.put("qq.fileProvider", authority);
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        configs.put("sina.key", key);
        configs.put("sina.secret", secret);
        configs.put("sina.redirectUrl", redirectUrl);
    }
}
