package com.teldalia.kt.player;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application-wide state of the story player: sets up the player settings and keeps the open
 * activities, so that quit() (the sleep timer running out) can close them all.
 */
public class AppCache {
    private Application application;
    private final List<Activity> activityStack = new ArrayList<>();

    private static class SingletonHolder {
        private static final AppCache instance = new AppCache();
    }

    public static AppCache get() {
        return SingletonHolder.instance;
    }

    private AppCache() {
    }

    /**
     * Runs on every story screen; only the first call registers the activity callbacks.
     */
    public void init(Application application) {
        Preferences.init(application);
        if (this.application != null) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycle());
    }

    public void quit() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            activityStack.get(i).finish();
        }
        activityStack.clear();
    }

    private class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityStack.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }
    }
}
