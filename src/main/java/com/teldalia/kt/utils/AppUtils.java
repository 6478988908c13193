package com.teldalia.kt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * App-level helpers: installed apps, the open activities, the screen size class.
 */
public class AppUtils {
    private static final List<Activity> activities = new ArrayList<Activity>();

    /** Whether an app with that package name is installed on the phone. */
    public static boolean isAppInstalled(String packageName) {
        if (Utils.mContext == null) {
            return false;
        }
        try {
            Utils.mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every activity added and not removed yet. */
    public static void removeAllActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Screen size class: 1 small, 2 normal, 3 large, 4 xlarge. */
    public static int getScreenType(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
