// Stand-in for the Umeng SDK (not served): update agent. No update server is reachable here: a check
// answers UpdateStatus.No (no update) on the main looper, so the listener set after the
// check gets it.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static final Set<String> ignoredVersions = new HashSet<String>();

    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(UpdateStatus.No, null);
                }
            }
        });
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void ignoreUpdate(Context context, UpdateResponse response) {
        if (response != null && response.version != null) {
            ignoredVersions.add(response.version);
        }
    }
}
