// Stand-in for the Umeng SDK (not served): common configuration. It only remembers the application context.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean processEvent;

    public static void init(Context context, int deviceType, String pushSecret) {
        if (context != null) {
            ContextUtil.setContext(context);
        }
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }
}
