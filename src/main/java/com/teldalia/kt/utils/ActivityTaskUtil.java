package com.teldalia.kt.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Which activity is in front. LoveAroundApp registers the lifecycle callbacks below, so the
 * resumed activity of this process is known without asking the system.
 */
public class ActivityTaskUtil {
    private static String topActivityName;

    public static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivityName = activity.getClass().getName();
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity.getClass().getName().equals(topActivityName)) {
                topActivityName = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /** Whether the activity of that class name is the one the user sees. */
    public static boolean isTopActivity(Context context, String className) {
        if (className == null) {
            return false;
        }
        if (topActivityName != null) {
            return className.equals(topActivityName);
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                return top != null && className.equals(top.getClassName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
