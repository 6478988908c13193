/*
 * Shows the task list for one bound device, loaded from a server, and lets the user open, add or
 * delete tasks. onCreate wires the title bar and list, then initData picks the binding and calls
 * queryTasks, whose reply reaches responseToJson through QueryTasksStringCallback. Deleting runs
 * showRemind, then deletedTask, then TaskStringCallback, which removes the row at the remembered
 * deletedItem index. Add and edit both start SMTaskDetailActivity with request code 1000, and a
 * RESULT_OK return for that code reloads the list. Both requests share the single dialog field,
 * which each callback dismisses and clears.
 */
package com.teldalia.sm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.sm.Constants.NetConstants;
import com.teldalia.sm.R;
import com.teldalia.sm.SMSdk;
import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.data.TaskData;
import com.teldalia.sm.data.response.SMTaskResponse;
import com.teldalia.sm.utils.HttpUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.sm.widget.CustomProgressDialog;
import com.teldalia.sm.widget.CustomRemindDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SMTasksActivity extends CustomTitleBarActivity implements AdapterView.OnItemClickListener
{

	private ListView listTasks;

	/**
	 * After setList(mTasksList), the adapter holds this same list object, so removing from
	 * mTasksList changes what the adapter shows.
	 */
	private List<TaskData> mTasksList = new ArrayList<TaskData>();
	private SMBindData mBindTeller;
	private String imei;
	private CustomProgressDialog dialog;
	CustomRemindDialog mCustomRemindDialog;
	private TaskAdapter mTaskAdapter;
	/**
	 * Row position of the last delete request, set in deletedTask and read by TaskStringCallback;
	 * -1 until a delete has been requested.
	 */
	private int deletedItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_list);
		findView();
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 初始化视图变量
	 */
	private void findView() {
		setTitle(getResources().getString(R.string.sm_task_title));
		// 左标题
		mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		mLeftImageView.setOnClickListener(this);
		// 右标题
		rightViewText = (TextView) findViewById(R.id.ivTitleBtnRightText);
		setRightButton(R.string.btn_add, this);
		listTasks = (ListView) findViewById(R.id.list_contacts);
		mTaskAdapter = new TaskAdapter(this);
		listTasks.setAdapter(mTaskAdapter);
		listTasks.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("imei")) {
			imei = bundle.getString("imei");
		}
		// When no binding matches the imei extra, for example when the intent carries none and
		// imei stays null, SMSdk's currentBindData is used instead; queryTasks and deletedTask
		// both read fields of mBindTeller.
		mBindTeller = SMSdk.getSMSdk().getBindData(imei);
		if (mBindTeller == null) {
			mBindTeller = SMSdk.getSMSdk().currentBindData;
		}
		// 从服务器查询任务列表
		queryTasks();
		// Installs a fresh empty list in the adapter; on a successful reply, responseToJson swaps
		// in the server's list.
		changeTextView();
	}

	/**
	 * 查询任务列表
	 */
	
	private void queryTasks() {
		// On a JSONException the trace is only printed, and the request is still sent with
		// whatever fields were already put.
		JSONObject json = new JSONObject();
		try {
			json.put("relationshipId", mBindTeller.relationshipId);
			json.put("imei", mBindTeller.imei);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		//显示加载提示
		dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
		dialog.show();
		
		//发送请求
		HttpUtils.sendPost(NetConstants.TELLER_TASK_QUERY, json.toString(), new QueryTasksStringCallback());
	}

	/**
	 * 描述：json转对象
	 * 
	 * @param jsonString
	 */
	private void responseToJson(String jsonString) {
		Gson gson = new Gson();
		try {
			// A reply counts as success only when error is "0"; then its data replaces the list.
			// Any parse failure, or a null error field, lands in the catch below, which leaves the
			// shown list unchanged and shows the service error.
			SMTaskResponse response = gson.fromJson(jsonString, SMTaskResponse.class);
			if(response.error.equals("0")){
				
				// The response's own list becomes both mTasksList and the adapter's list, so a
				// later delete removes from it directly.
				mTasksList = response.data;
				mTaskAdapter.setList(mTasksList);
			}else{
				Toast.makeText(SMTasksActivity.this, response.msg, Toast.LENGTH_SHORT).show();
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(SMTasksActivity.this, getString(R.string.service_error_err_message), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces the list with a new empty one and refreshes the adapter, so getCount returns 0
	 * until server data is set.
	 */
	private void changeTextView() {
		mTasksList = new ArrayList<TaskData>();
		mTaskAdapter.setList(mTasksList);
	}

	public class QueryTasksStringCallback extends StringCallback {

		@Override
		public void onError(Call call, Exception e) {
			// Dismisses only while the activity is not finishing and the dialog is still up;
			// nulling the field makes any later check on this dialog a no-op.
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			Toast.makeText(SMTasksActivity.this, getString(R.string.request_error_err_message), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(String response) {
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// An empty body is neither logged nor parsed, so the shown list stays as it was.
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);

				responseToJson(response);
			}
		}

	}

	/**
	 * Records the row position before posting, because the reply carries no position; the body
	 * sends the task id, the imei and the relationship id under the key memberId.
	 */
	final void deletedTask(int position, String id) {
		deletedItem = position;
		JSONObject json = new JSONObject();
		try {
			json.put("imei", mBindTeller.getImei());
			json.put("id", id);
			json.put("memberId", mBindTeller.getRelationshipId());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		//显示加载提示
		dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
		dialog.show();
		
		//发送请求
		HttpUtils.sendPost(NetConstants.TELLER_TASK_DELETED, json.toString(), new TaskStringCallback());
		
	}
	
	/**
	 * Handles the delete reply; unlike the query callback, onError shows no message and only
	 * closes the dialog.
	 */
	public class TaskStringCallback extends StringCallback {

		@Override
		public void onError(Call call, Exception e) {
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

		@Override
		public void onResponse(String response) {
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);

				Gson gson = new Gson();
				try {
					JSONResponseData mResponseData = gson.fromJson(response, JSONResponseData.class);
					// With error "0", the row at deletedItem is removed. Example: deleting the
					// third row sets deletedItem to 2, index 2 is removed, and the rows below are
					// renumbered because getView labels rows by position + 1.
					if(mResponseData.error.equals("0")){
						
						if(deletedItem>=0){
							mTasksList.remove(deletedItem);
							mTaskAdapter.setList(mTasksList);
						}
						
					}else{
						Toast.makeText(SMTasksActivity.this, mResponseData.msg, Toast.LENGTH_SHORT).show();
					}
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			toBack();
		}
		else if (v.getId() == R.id.ivTitleBtnRightText) {
			// The right title text opens the detail screen in add mode (editType false), passing
			// the imei; request code 1000 triggers a reload on RESULT_OK.
			Intent intent = new Intent(this, SMTaskDetailActivity.class);
			intent.putExtra("editType", false);
			intent.putExtra("imei", imei);
			startActivityForResult(intent, 1000);
		}
	}

	private void toBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through toBack and returns false without passing the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return false;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Row views are cached in the convertView tag so that a reused row skips the findViewById
	 * lookups.
	 */
	public class HolderView
	{
		TextView itemNum; 
		TextView itemName;
		TextView itemSummary;
		RelativeLayout itemDeleted;

	}

	public class TaskAdapter extends BaseAdapter
	{
		List<TaskData> mTaskList = new ArrayList<TaskData>();
		/**
		 * Twelve backgrounds repeating blue, red, yellow, green; getView indexes this array with a
		 * single decimal digit taken from the task id.
		 */
		private int[] itemBgId = {R.drawable.sm_round_blue_bg, R.drawable.sm_round_red_bg, R.drawable.sm_round_yellow_bg, R.drawable.sm_round_green_bg, R.drawable.sm_round_blue_bg, R.drawable.sm_round_red_bg, R.drawable.sm_round_yellow_bg, R.drawable.sm_round_green_bg, 
				R.drawable.sm_round_blue_bg, R.drawable.sm_round_red_bg, R.drawable.sm_round_yellow_bg, R.drawable.sm_round_green_bg};
		private Context context;

		public TaskAdapter(Context context)
		{
			this.context = context;
		}

		public void setList(List<TaskData> list) {
			mTaskList = list;
			notifyDataSetChanged();
		}

		public List<TaskData> getList() {
			return mTaskList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return mTaskList != null ? mTaskList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item or id is exposed through these two methods; onItemClick reads the task
			// through getList instead.
			return (null);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// This new holder is used only for a freshly inflated row; a reused row takes its
			// holder from the tag.
			HolderView holder = new HolderView();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_task_item, null);
				holder.itemNum = (TextView) convertView.findViewById(R.id.tv_task_num);
				holder.itemName = (TextView) convertView.findViewById(R.id.tv_task_name);
				holder.itemSummary = (TextView) convertView.findViewById(R.id.tv_task_summary);
				holder.itemDeleted = (RelativeLayout) convertView.findViewById(R.id.item_contact_delete);
				convertView.setTag(holder);
			}
			else {
				holder = (HolderView) convertView.getTag();
			}

			TaskData data = mTaskList.get(position);
			// 背景颜色由任务id的最后一位数字决定
			int id = Integer.parseInt(data.id.substring(data.id.length()-1, data.id.length()));
			// Example: id "1027" ends in "7", which parses to 7, and itemBgId[7] is the green
			// background.
			holder.itemNum.setBackgroundResource(itemBgId[id]);
			// The row number is the list position plus one, not a value from the task.
			holder.itemNum.setText((position + 1) + "");
			holder.itemName.setText(data.title);
			
			// The listener is set again on every bind, so a reused row view deletes the task now
			// at its own position.
			holder.itemDeleted.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showRemind(position, mTaskList.get(position).id);
				}

			});

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The task is cast to Parcelable and sent in edit mode (editType true) with request code
		// 1000; nothing happens while the list is empty.
		if(mTaskAdapter.getList() != null && mTaskAdapter.getList().size()>0){
			Intent intent = new Intent(this, SMTaskDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("taskdata", (Parcelable) mTaskAdapter.getList().get(position));
			bundle.putBoolean("editType", true);
			bundle.putString("imei", imei);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1000);
		}
	}
	
	public void showRemind(final int position, final String id) {
		// The confirmation dialog is kept in a field so the OK handler can check that it is still
		// showing before it deletes.
		mCustomRemindDialog = new CustomRemindDialog(SMTasksActivity.this).setMessage(getResources().getString(R.string.sm_task_deleted_hint));
		mCustomRemindDialog.setOkListener(new CustomRemindDialog.OkClickListener() {

			@Override
			public void doOk() {
				// deletedTask runs only when the activity is not finishing and this dialog is
				// still up; the field is cleared first.
				if (!SMTasksActivity.this.isFinishing() && mCustomRemindDialog != null && mCustomRemindDialog.isShowing()) {
					mCustomRemindDialog.dismiss();
					mCustomRemindDialog = null;

					deletedTask(position, id);
				}
			}

		});
		mCustomRemindDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return for request 1000 reloads the tasks; any other result leaves the
		// list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				queryTasks();
				break;

			default:
				break;
			}
		}
	}
	
}
