/*
 * Runs one HTTP exchange for a KtMessage on a background thread and hands the outcome to the
 * IHttpAction that supplied it. doInBackground gets a connection from MyHttpClient, writes the
 * body when the message has output, and reads the body only on HTTP 200, recording the status on
 * the field and the message. onPostExecute or onCancelled then decrements MsgSendQueue's
 * requestingCount and wakes its locker. After that, onPostExecute picks onSuccess, onError or
 * onHttpError, unless the task was cancelled or its screen is going away.
 */
package com.teldalia.kt.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class NetTask extends AsyncTask<Void, Void, Void> {

	private static final String HTTP_URL = "http://www.watchserver.example/watch/bind.do";
	/**
	 * A WeakReference does not keep the context alive, so get() can return null by the time
	 * onPostExecute runs.
	 */
	private WeakReference<Context> mReference;
	private IHttpAction mHttpAction;
	private KtMessage mHttpMessage;
	/**
	 * Written in doInBackground and read in onPostExecute; -1 marks an exception during the
	 * exchange.
	 */
	private int responseCode;
	private MyHttpClient mHttpsClient;

	private Fragment fragment;

	/**
	 * Set through setCancel; onPostExecute then drops the callbacks while the AsyncTask itself
	 * still completes normally.
	 */
	private boolean isCancel = false;

	private int actionId = -1;

	public NetTask(Context context, IHttpAction action) {
		this.mHttpAction = action;
		mReference = new WeakReference<>(context);
		this.mHttpMessage = action.getKtMessage();
		this.mHttpsClient = new MyHttpClient(mReference.get());
		// The cast requires the action to be a KtAction; any other IHttpAction throws
		// ClassCastException here.
		this.actionId = ((KtAction)mHttpAction).getId();
	}

	public void cancelNetTask() {
		// With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the queue
		// count is still decremented once on this path.
		cancel(true);
	}

	@Override
	protected void onCancelled(Void result) {
		MsgSendQueue.getInstance().requestingCount--;
		MsgSendQueue.getInstance().lockerNotifyAll();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public void setCancel(boolean cancel) {
		this.isCancel = cancel;
	}

	@Override
	protected Void doInBackground(Void... params) {
		KtMessage message = mHttpMessage;
		System.gc();
		HttpURLConnection con = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			message = mHttpMessage;
			String url = message.getURL();
			// finally clears mHttpsClient after every run, so it is rebuilt here when null.
			if (mHttpsClient==null){
				mHttpsClient = new MyHttpClient(mReference.get());
			}
			con = mHttpsClient.genConnection(url, message.getRequestMethod());
			MyLog.d("url",url);
			String contentEncoding = null;
			if (message.hasOutput()) {
				// Only URLs containing HTTP_URL are sent as JSON; every other body is sent
				// form-encoded.
				if (url.contains(HTTP_URL)) {
					con.setRequestProperty("Content-Type",
							"application/json; charset=utf-8");
				} else {
					con.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
				}

				out = con.getOutputStream();
				message.send(out);
				MyLog.d("PostData", new String(message.getPostData()));
			}
			// The status code is read whether or not a body was written, and it decides which
			// callback onPostExecute picks.
			responseCode = con.getResponseCode();
			message.setHttpResponseCode(responseCode);
			message.setHttpResponseMsg(con.getResponseMessage());
			MyLog.d("response", responseCode + message.getHttpResponseMsg());
			if (responseCode == HttpURLConnection.HTTP_OK) {
				in = con.getInputStream();
				// Image registration responses go to receiveStream as raw bytes; other bodies go
				// to receive, with the gzip flag true only when Content-Encoding is exactly
				// "gzip".
				if (url.contains("registration_img")) {
					message.receiveStream(in);
				} else {
					contentEncoding = con.getContentEncoding();
					message.receive(in, mReference.get(), "gzip".equals(contentEncoding));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// The message and the responseCode field both get -1, so onPostExecute reports the
			// failure through onHttpError.
			responseCode = -1;
			if (message != null) {
				message.setHttpResponseCode(-1);
				message.setHttpResponseMsg(e.toString());
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (con != null) {
				con.disconnect();
			}
			// The client is dropped after each run, whether it succeeded or failed.
			mHttpsClient = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		// The decrement comes before the early returns, so the queue's count falls even when no
		// callback runs.
		MsgSendQueue.getInstance().requestingCount--;
		MsgSendQueue.getInstance().lockerNotifyAll();

		if (mHttpAction == null || isCancelled() || isCancel) {
			return;
		}
		// Unless the action opts out, results are dropped when the Activity is finishing or the
		// fragment is being removed; a cleared reference fails the instanceof test and does not
		// count as finishing.
		if (mHttpAction.isIgnoreActivityFinish() == false) {
			boolean isFinish = false;
			if (mReference.get() instanceof Activity
					&& ((Activity) mReference.get()).isFinishing()) {
				isFinish = true;
			}
			if (fragment instanceof Fragment && fragment.isRemoving()) {
				isFinish = true;
			}
			if (isFinish) {
				return;
			}
		}
		try {
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// On HTTP 200 the message's own result code decides the outcome: 0 calls onSuccess
				// and any other value calls onError.
				if (mHttpMessage.getResCode() == 0) {
					mHttpAction.onSuccess(mHttpMessage.getResCode(),
							mHttpMessage);
				} else {
					mHttpAction.onError(mHttpMessage.getResCode(), mHttpMessage);
				}
			} else {
				mHttpAction.onHttpError(responseCode, mHttpMessage);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			MyLog.e("Request >> Throwable", t.toString());
			mHttpMessage.setHttpResponseMsg(t.toString());
			// A callback that throws is reported once more through onError with the HTTP code; a
			// second failure is only printed.
			try {
				mHttpAction.onError(responseCode, mHttpMessage);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public interface IHttpHandler {
		void noticeUpdateSuccess(KtAction action);

		void noticeSuccess(KtAction action);

		void noticeHttpError(KtAction action, int responseCode);

		void noticeError(KtAction action, int code);
	}

	/**
	 * Takes its context from fragment.getContext(), which is null for a detached fragment;
	 * actionId keeps its default of -1 on this path.
	 */
	public NetTask(Fragment fragment, IHttpAction action) {
		this.fragment = fragment;
		this.mHttpAction = action;
		mReference = new WeakReference<>(fragment.getContext());
		this.mHttpMessage = action.getKtMessage();
		this.mHttpsClient = new MyHttpClient(mReference.get());
	}
}
