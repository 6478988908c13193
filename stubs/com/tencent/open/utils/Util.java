// Stand-in for the QQ open SDK, com.tencent.open (not served): Util, only its log tag. It must keep
// no anonymous or inner classes, because the project's own Util$1 takes that class name.
package com.tencent.open.utils;

public class Util {
    public static final String TAG = "openSDK_LOG.Util";
}
