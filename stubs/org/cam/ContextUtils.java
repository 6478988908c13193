// Stand-in for the WebRTC classes re-packaged as org.cam (not served), modelled on org.webrtc: keeps the application context.
package org.cam;

import android.content.Context;

public class ContextUtils {
    private static Context applicationContext;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application context cannot be null for ContextUtils.initialize.");
        }
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
