/*
 * Wraps one queued network request. The constructor stamps each instance with an id from a shared
 * static counter. sendMessage stores the wait-dialog choice and hands the action to MsgSendQueue,
 * whose thread later calls taskExecute on the activity's UI thread. taskExecute builds a NetTask,
 * optionally shows a wait dialog, and starts the task. Results come back through onSuccess,
 * onError and onHttpError, which forward to the handler.
 */
package com.teldalia.kt.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.utils.Utils;

public class KtAction implements IHttpAction {
	private static final int ver = KtUtil.getAndroidSDKVersion();
	/**
	 * Shared by all instances as the last id handed out; starting at 100 means the first action
	 * gets id 101.
	 */
	private static volatile int sourceid = 100;
	private Activity activity;

	private int id = 0;
	protected Context mContext;
	protected NetTask.IHttpHandler mHandler;
	private boolean isShowDialgo;
	private String dialogMessage;
	private KtMessage mMessage;

	public KtAction(Activity activity, NetTask.IHttpHandler handler) {
		this.activity = activity;
		this.mContext = Utils.mContext;
		this.mHandler = handler;
		id = ++sourceid;
	}

	public Activity getActivity() {
		return activity;
	}

	public int getId() {
		return id;
	}

	@Override
	public KtMessage getKtMessage() {
		return mMessage;
	}

	@Override
	public boolean isIgnoreActivityFinish() {
		return false;
	}

	@Override
	public void onError(int msgid, Object msg) {
		mHandler.noticeError(this, msgid);
	}

	@Override
	public void onHttpError(int msgid, Object msg) {
		// The code is negated before it is forwarded, so an HTTP status of 404 reaches the handler
		// as -404.
		mHandler.noticeHttpError(this, -msgid);
	}

	@Override
	public void onSuccess(int msgid, Object msg) {
		mHandler.noticeSuccess(this);
	}

	public void sendMessage(boolean isDialog, String msg) {
		this.isShowDialgo = isDialog;
		this.dialogMessage = msg;
		MsgSendQueue.getInstance().addMsg(this);
	}

	public void setMessage(KtMessage msg) {
		mMessage = msg;
	}

	@SuppressLint("NewApi")
	public void taskExecute() {
		try {
			NetTask task = new NetTask(mContext, this);
			// If the activity is not a BaseActivity, the cast throws. The catch below swallows
			// that, so the task is never started.
			if (isShowDialgo && (activity != null)) {
				((BaseActivity) activity).showWait(dialogMessage, task);
			}
			// ver is -1 when the SDK string cannot be parsed, and that case takes the plain
			// execute() path too. From API 11 on, execute() runs tasks one after another, so
			// THREAD_POOL_EXECUTOR is used to let requests run in parallel.
			if (ver == -1 || ver < 11) {
				task.execute();
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception e) {
			e.getCause();
		}
	}

}
