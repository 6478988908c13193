// Stand-in for the Baidu map SDK (not served): the v2 engine handle that MKSearch.init takes; holds nothing.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }
}
