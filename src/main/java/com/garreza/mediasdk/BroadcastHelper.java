package com.garreza.mediasdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the capture helpers when the app goes to the background or comes back (the activities
 * started, the screen off and on).
 */
public class BroadcastHelper implements Application.ActivityLifecycleCallbacks {

	/** A helper that pauses and resumes with the app. */
	public interface AppStateListener {
		void onAppStateChanged(boolean foreground);
	}

	private static final BroadcastHelper instance = new BroadcastHelper();

	Context context;
	Application application;
	BroadcastReceiver receiver;
	final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
	private int startedActivities = 0;

	public static BroadcastHelper getInstance() {
		return instance;
	}

	/** Adds a listener; the first one also starts hearing the screen going off and on. */
	public void addListener(AppStateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (receiver == null && context != null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					notifyState(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
				}
			};
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
		}
	}

	private void notifyState(boolean foreground) {
		for (AppStateListener l : listeners) {
			l.onAppStateChanged(foreground);
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (startedActivities++ == 0) {
			notifyState(true);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (startedActivities > 0 && --startedActivities == 0) {
			notifyState(false);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
