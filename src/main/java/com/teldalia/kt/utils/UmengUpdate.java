/*
 * Wraps the Umeng update agent for one Context: checkUpdate asks the agent for a forced update
 * check and registers listener objects built around this instance, and ignoreUpdate passes the
 * held updateResponse back to the agent.
 */
package com.teldalia.kt.utils;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

public class UmengUpdate {
	Context context;
	boolean force;
	UpdateResponse updateResponse;
	public UmengUpdate(Context context, boolean force){
		this.force = force;
		this.context = context;
	}
	
	public void checkUpdate(){
		UmengUpdateAgent.forceUpdate(context);
		UmengUpdateAgent.setUpdateListener( new UpdateResponseListener(this));
	    UmengUpdateAgent.setDialogListener(new UpdateDialogListener(this)); 
	}
	
	public void ignoreUpdate(){
		UmengUpdateAgent.ignoreUpdate(context, updateResponse); 
	}
}
