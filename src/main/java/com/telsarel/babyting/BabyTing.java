/*
 * Static hub for the application's lifecycle and shared context. onAppCreate stores the
 * application context, runs startup, hands that context to the task manager, and only then may
 * queue a base-url download. onAppDestroy flushes the config, releases statistics when enabled,
 * destroys the agent and shuts down the task manager. requestBaseUrlFromServer builds a
 * prioritized, tagged GET task and adds it to the task manager. Anyone may call it directly,
 * bypassing the once-a-day check.
 */
package com.telsarel.babyting;

import android.content.Context;
import android.text.format.DateUtils;

import com.telsarel.babyting.hardware.common.MiaoAgent;
import com.telsarel.babyting.net.base.HttpTask;
import com.telsarel.babyting.utils.NetUtils;

import unnamed.BaseUrlCallback;
import unnamed.ResourceKeys;
import unnamed.BaseUrlTask;
import unnamed.TaskManager;
import unnamed.Startup;
import unnamed.Statistics;
import unnamed.AppConfig;

public class BabyTing  {

    public static Context APPLICATION;
    public static boolean IS_DEBUG = false;

	// Refresh the base url list at most once a day
	private static void initBaseUrl() {
		// If the stored time is ahead of the clock, the difference is negative and no refresh
		// happens.
		if (NetUtils.isNetworkAvailable() && System.currentTimeMillis() - ResourceKeys.lastBaseUrlUpdate  >= DateUtils.DAY_IN_MILLIS) 
			requestBaseUrlFromServer();
	}

    public static void onAppCreate(Context application){
        // Keeps the application-level context rather than the passed one, so APPLICATION is set
        // before TaskManager.init receives it.
        APPLICATION = application.getApplicationContext();
    	Startup.init();
    	TaskManager.getInstance().init(APPLICATION);
        initBaseUrl();
    }

    public static void onAppDestroy(){
    	AppConfig.flush();
    	if (Statistics.isEnabled())
    		Statistics.getInstance().release();
    	MiaoAgent.destroy();
    	TaskManager.getInstance().shutdown();
    }

    public static void setDebug(boolean debug){
        IS_DEBUG = debug;
    }

    public static void requestBaseUrlFromServer()
	{
		// The URL is a shared base string plus a fixed list path, and BaseUrlCallback handles the
		// response.
		HttpTask localHttpTask = new BaseUrlTask(com.teldalia.kt.utils.Utils.getBabyTingUrlStr() + "PicAudio/machineres/machinelinklist_online.txt", HttpTask.RequestType.GET, new BaseUrlCallback());
		localHttpTask.setPriority(0);
		localHttpTask.setTag("requestBaseUrl");
		TaskManager.getInstance().addTask(localHttpTask);
	}
}
