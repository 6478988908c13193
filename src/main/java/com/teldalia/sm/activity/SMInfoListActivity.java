/*
 * Shows a paged list of messages for a bound device, fetched by POST and appended to a shared
 * static list as the user pulls past the list's end. onCreate wires the back button, the pull
 * listeners and the adapter. It then reads the device's bind data from the intent, requests the
 * first page and shows a progress dialog. Each pull advances firstResult by maxResults before the
 * request. MyStringCallback parses the JSON reply, appends the items, sets the loading label and
 * closes the refresh, and the offset is stepped back whenever a request fails or returns no items.
 * SMInfoAdapter renders smIfos directly.
 */
package com.teldalia.sm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.sm.Constants.NetConstants;
import com.teldalia.sm.R;
import com.teldalia.sm.SMSdk;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.data.SMIfoData;
import com.teldalia.sm.data.SMIfoListData;
import com.teldalia.sm.utils.HttpUtils;
import com.teldalia.sm.utils.Utils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SMInfoListActivity extends CustomTitleBarActivity {
	private final String TAG = "SMInfoListActivity";
	private SMInfoAdapter adapter;
	PullToRefreshListView mPullRefreshListView;
	ILoadingLayout mILoadingLayout;
	/**
	 * Static, so every instance of the activity shares it; onCreate replaces it with a new empty
	 * list, and the adapter reads it with no copy of its own.
	 */
	private static List<SMIfoData> smIfos;
	/**
	 * Offset of the page to request; it starts at 0 and moves in steps of maxResults.
	 */
	int firstResult = 0;
	int maxResults = 10;
	/**
	 * Default values sent with the request unless initData finds bind data for the intent's "imei"
	 * extra.
	 */
	private String relationshipId = "195989763067478016";
	private String imei = "860860000010850";
	private SMBindData mSMBindData;
	private CustomProgressDialog dialog;
	private String error;
	private String msg;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sm_info_list);
		setTitle(R.string.info_list);
		mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		smIfos = new ArrayList<SMIfoData>();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// Only a pull past the bottom of the list triggers a refresh, so each refresh asks for the
		// next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mILoadingLayout = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		// 刷新数据的监听
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset is advanced before the request, e.g. from 10 to 20 with maxResults
				// 10; a failed or empty reply steps it back to 10.
				firstResult = firstResult + maxResults;
				getSMInfoList();
			}
		});

		mPullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				// While the user is still pulling, the label prompts to release; once the refresh
				// has started, it shows the loading text instead.
				if (state.equals(PullToRefreshBase.State.RELEASE_TO_REFRESH)) {
					mILoadingLayout.setLastUpdatedLabel(getString(R.string.release_to_refresh));
				} else if (mPullRefreshListView.isRefreshing()) {
					mILoadingLayout.setLastUpdatedLabel(getString(R.string.loading));
				}
			}
		});
		adapter = new SMInfoAdapter(this);
		mPullRefreshListView.setAdapter(adapter);
		// initData must run before getSMInfoList so the first request carries the bound device's
		// imei and relationshipId rather than the defaults.
		initData();
		getSMInfoList();
		// The dialog is dismissed when the request completes, whether it succeeds or fails.
		createDialog();
	}

	/**
	 * Looks up bind data in SMSdk for the "imei" extra and makes it the SDK's current bind data;
	 * with no extra, or a null lookup result, the default fields stay as they are.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			if (extras.containsKey("imei")) {
				String dataImei = extras.getString("imei");
				SMSdk smsdk = SMSdk.getSMSdk();
				mSMBindData = smsdk.getBindData(dataImei);
				smsdk.currentBindData = mSMBindData;
			}
		}
		if (mSMBindData != null) {
			imei = mSMBindData.imei;
			relationshipId = mSMBindData.relationshipId;
		}

	}

	final void getSMInfoList() {

		// A JSONException is only printed, and the request is still sent with whatever fields were
		// put before it.
		JSONObject params = new JSONObject();
		try {
			params.put("imei", imei);
			params.put("relationshipId", relationshipId);
			params.put("firstResult", firstResult);
			params.put("maxResults", maxResults);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.sendPost(NetConstants.TELLER_INFO_LIST, params.toString(), new MyStringCallback());
	}

	/**
	 * The dialog is built on the first call and reused on later calls.
	 */
	private void createDialog() {
		if (dialog == null) {
			dialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.loading));
		}
		dialog.show();

	}

	/** A page that did not load is asked for again next time; the loading state is closed. */
	private void loadFailed() {
		// Clamped at 0 so a failure at the first page stays at 0, while a failure at 20 returns to
		// 10.
		firstResult = Math.max(0, firstResult - maxResults);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	public class MyStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
		}

		@Override
		public void onError(Call call, Exception e) {
			loadFailed();
			Toast.makeText(SMInfoListActivity.this, getString(R.string.request_error_err_message), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onResponse(String response) {
			// An empty response leaves the list and labels as they were; only the loading state
			// is closed.
			if (!TextUtils.isEmpty(response)) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				Gson gson = new Gson();
				SMIfoListData listData = gson.fromJson(response, SMIfoListData.class);
				error = listData.getError();
				msg = listData.getMsg();
				// The server's message is shown only when the error code is not "0" and a message
				// exists; any items in the reply are still processed.
				if ((!"0".equals(error)) &&(!TextUtils.isEmpty(msg))) {
					Toast.makeText(SMInfoListActivity.this, msg, Toast.LENGTH_LONG).show();
				}
				if (listData.getList() != null) {
					// An empty page sets the "no more data" label and steps the offset back, so
					// the next pull asks for the same page again.
					if (listData.getList().size() == 0) {
						mILoadingLayout.setLastUpdatedLabel(getString(R.string.no_more_data));
						firstResult = Math.max(0, firstResult - maxResults);
					}
					smIfos.addAll(listData.getList());
				} else {
					firstResult = Math.max(0, firstResult - maxResults);
				}

				adapter.notifyDataSetChanged();
				// The success label is set for a null list or a non-empty one, but not for an
				// empty page, which keeps its "no more data" label.
				if (listData.getList() == null || listData.getList().size() > 0) {
					mILoadingLayout.setLastUpdatedLabel(getString(R.string.refresh_ok));
				}
				if (mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.onRefreshComplete();
				}
				Log.i("SMInfoListActivity", "response:" + response);
			} else {
				loadFailed();
			}
		}

		@Override
		public void inProgress(float progress) {
		}
	}

	/**
	 * Count and items come straight from smIfos, and each item's id is its position, so
	 * notifyDataSetChanged after addAll is enough to show new rows.
	 */
	public class SMInfoAdapter extends BaseAdapter {
		private ViewHold viewHold;

		public SMInfoAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return smIfos.size();
		}

		@Override
		public Object getItem(int position) {
			return smIfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated only when none is recycled; its text views are kept in a
			// ViewHold stored as the view's tag so reuse skips findViewById.
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(R.layout.sm_info_item, null);
				viewHold = new ViewHold();
				viewHold.info = (TextView) convertView.findViewById(R.id.imeiName);
				viewHold.lastUpdatedTime = (TextView) convertView.findViewById(R.id.lastUpdatedTime);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			smIfos.get(position).getRelationshipName();
			String lastUpdatedTime = smIfos.get(position).getLastUpdatedTime();
			String info = smIfos.get(position).getMessage();
			viewHold.info.setText(info);
			StringBuilder sb = new StringBuilder();
			// The row shows the formatted date and time of lastUpdatedTime, joined by two spaces.
			sb.append(Utils.getFormatInfoDate(lastUpdatedTime));
			sb.append("  ");
			sb.append(Utils.getFormatInfoTime(lastUpdatedTime));
			viewHold.lastUpdatedTime.setText(sb.toString());
			return convertView;
		}
	}

	/**
	 * Holds a row's text views once looked up; getView fills info and lastUpdatedTime.
	 */
	class ViewHold {

		TextView info, relationshipName, lastUpdatedTime;
	}

}
