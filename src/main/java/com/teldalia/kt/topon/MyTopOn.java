/*
 * Starts the TopOn ad SDK with the app id and key. On Android 9 and later, a process other than
 * the main one first gets a WebView data directory suffix named after the process, because WebView
 * forbids sharing one data directory between processes. It then runs the SDK's integration check,
 * turns off Pangle direct download, and calls init again.
 */
package com.teldalia.kt.topon;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.anythink.network.toutiao.TTATInitManager;

public class MyTopOn {
    public static final String appid = "YOUR_TOPON_APP_ID";
    public static final String appKey = "YOUR_TOPON_APP_KEY";

    public static void init(Context applicationContext) {
        // 获取当前进程的名字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // The main process's name equals the package name, so only secondary processes get a
            // suffix.
            if (!applicationContext.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        ATSDK.init(applicationContext, appid, appKey);
        ATSDK.integrationChecking(applicationContext.getApplicationContext());
        // Set whether to open direct download.
        TTATInitManager.getInstance().setIsOpenDirectDownload(false);
        // Init runs a second time with the same credentials, after the direct-download setting.
        ATSDK.init(applicationContext, appid, appKey);
    }


}
