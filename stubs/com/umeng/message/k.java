// Stand-in for the Umeng SDK (not served): the shrunk entry point that hands out the push agent.
package com.umeng.message;

import android.content.Context;

public class k {

    public static PushAgent a(Context context) {
        return PushAgent.getInstance(context);
    }
}
