// Stand-in for the QQ open SDK, com.tencent.open (not served): its logger, writing to android.util.Log.
package com.tencent.open.log;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
