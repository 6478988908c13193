/*
 * Shows the accounts and contacts bound to one device, picked by the "imei" intent extra, and lets
 * the user edit those bindings. initData finds the device's bind record in the SMSdk singleton and
 * posts it to fetch the binders. MyStringCallback passes the reply to responseToJson, which stores
 * the list in SMSdk and hands it to BindsAdapter. Row buttons open showRemind confirmation dialogs
 * that lead to overManager, deletedManager or deletedContact, and a tap on a pending row leads to
 * toApproval. All requests share the single dialog field for their progress spinner, and every
 * callback dismisses it and sets it to null.
 */
package com.teldalia.sm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.sm.Constants.NetConstants;
import com.teldalia.sm.R;
import com.teldalia.sm.SMSdk;
import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.data.response.SMBindersDataResponse;
import com.teldalia.sm.utils.HttpUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.sm.widget.CustomProgressDialog;
import com.teldalia.sm.widget.CustomRemindDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SMBindersActivity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Bind record of the device on screen, looked up in SMSdk by imei and also stored as
	 * SMSdk.currentSMBindData.
	 */
	private SMBindData mSMBindData;
	private ListView smList;
	/**
	 * relationshipId of the row last tapped in onItemClick; toApproval sends it as the binding to
	 * approve.
	 */
	private String relationshipId;
	BindsAdapter mBindsAdapter;
	String imei;
	private CustomProgressDialog dialog;
	
	private String mRelationshipId = "";  //用于判断进入该页面的用户是否为管理员
	CustomRemindDialog mCustomRemindDialog;
	/**
	 * Index into SMSdk.bindDataList of the contact waiting to be deleted; set by deletedContact
	 * and reset to -1 once ContactStringCallback removes it.
	 */
	private int deletedItem;
	/**
	 * Set to true when the user confirms deleting a binding, so the reload that follows can close
	 * the screen for a non-admin who removed themselves.
	 */
	boolean DELETEDMANAGER = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binds_sm);
		// findView must run before initData, because initData adds the footer to smList and the
		// callbacks use mBindsAdapter.
		findView();
		initData();
		loadBoundDevices();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Both requests run again, so the list is fetched anew each time the user returns to this
		// screen.
		initData();
		loadBoundDevices();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("imei")) {
			imei = bundle.getString("imei");
			SMSdk.getSMSdk().currentSMBindData = mSMBindData = SMSdk.getSMSdk().getSMBindData(imei);
		}

		if (mSMBindData != null) {
			mRelationshipId = mSMBindData.relationshipId;
			// Checking the footer count keeps initData from adding a second footer when it runs
			// again from onRestart or ConvertStringCallback.
			if (mSMBindData.isAdmin == 1 && smList.getFooterViewsCount() == 0) {
				View view = LayoutInflater.from(this).inflate(R.layout.layout_goodhabit_head_item, null);
				smList.addFooterView(view);
			}
			// get SMBinds form server
			JSONObject object = new JSONObject();
			try {
				object.put("relationshipId", mSMBindData.relationshipId);
				object.put("imei", mSMBindData.imei);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The spinner is stored in the shared dialog field so that MyStringCallback can
			// dismiss it.
			dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
			dialog.show();
			HttpUtils.sendPost(NetConstants.APPGET_BOUNDERS, object.toString(), new MyStringCallback());
		}

	}

	// 初始化SM02列表
	private void loadBoundDevices() {
		// This request shows no spinner; SMBoundCallback stores its result in SMSdk.boundSMList.
		HttpUtils.sendPost(NetConstants.GET_BOUND_TELLS,HttpUtils.getBoundSM02Info(), new SMBoundCallback());
	}

	/**
	 * An error code of "0" means success. An empty or null list closes the screen. Otherwise the
	 * edit button is shown if the user is the admin, and DELETEDMANAGER is cleared. A non-admin
	 * who just deleted their own binding (DELETEDMANAGER true) has the screen closed. Any other
	 * non-admin gets the edit button. Any parse or null failure is caught and only printed.
	 */
	private void responseToJson(String responseText) {
		Gson mGson = new Gson();
		try {
			SMBindersDataResponse response = mGson.fromJson(responseText, SMBindersDataResponse.class);
			if (response.error.equals("0")) {
				SMSdk.getSMSdk().bindDataList = response.list;
				// The adapter reorders the list for display, so row positions don't match indexes
				// in SMSdk.bindDataList.
				mBindsAdapter.setTellerList(SMSdk.getSMSdk().bindDataList, mSMBindData);
				if (SMSdk.getSMSdk().getBoundDataList() != null && SMSdk.getSMSdk().getBoundDataList().size() > 0) {
					if (mSMBindData.getRelationshipId().equals(SMSdk.getSMSdk().getAdminId())) {
						DELETEDMANAGER = false;
						rightViewText.setVisibility(View.VISIBLE);
					}else if(DELETEDMANAGER){
						toBack();
					}else rightViewText.setVisibility(View.VISIBLE);
				} else {
					toBack();
				}
			} else {
				Toast.makeText(SMBindersActivity.this, response.msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MyStringCallback extends StringCallback {
		@Override
		public void onError(Call call, Exception e) {
			// The dialog is dismissed only while the activity is still alive; setting it to null
			// makes later callbacks skip it.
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

			// Empty replies are ignored, but the spinner is still dismissed above.
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);
				responseToJson(response);
			}
		}
	}

	private void findView() {
		this.setTitle(getResources().getString(R.string.sm_binders_title));
		mLeftImageView = (ImageView) this.findViewById(R.id.ivTitleBtnLeftButton);
		mLeftImageView.setOnClickListener(this);

		rightViewText = (TextView) findViewById(R.id.ivTitleBtnRightText);
		setRightButton(R.string.btn_edit, this);
		// Stays hidden until responseToJson shows it after a successful load.
		rightViewText.setVisibility(View.GONE);

		smList = (ListView) findViewById(R.id.binds_sm_list);
		mBindsAdapter = new BindsAdapter(this);
		smList.setAdapter(mBindsAdapter);

		smList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			toBack();
		} else if (v.getId() == R.id.ivTitleBtnRightText) {
			// The button's label is the only record of edit mode, so the current text decides
			// which way to toggle.
			String edit = rightViewText.getText().toString().trim();
			if (edit.equals(getResources().getString(R.string.btn_edit))) {
				mBindsAdapter.setEdit(true);
				rightViewText.setText(getResources().getString(R.string.btn_complete));
			} else if (edit.equals(getResources().getString(R.string.btn_complete))) {
				mBindsAdapter.setEdit(false);
				rightViewText.setText(getResources().getString(R.string.btn_edit));
			}
		}
	}
	
	//转让管理员功能
	public void overManager(SMBindData bindData, String adminID){
		JSONObject object = new JSONObject();
		try {
			object.put("memberId", adminID);
			object.put("imei", bindData.getImei());
			object.put("targetId", bindData.getRelationshipId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
		dialog.show();
		HttpUtils.sendPost(NetConstants.TELLER_CONVERT, object.toString(), new ConvertStringCallback());
	}
	
	//delete manager
	public void deletedManager(SMBindData bindData, String operaterId){
		JSONObject object = new JSONObject();
		try {
			object.put("imei", bindData.getImei());
			object.put("relationshipId", bindData.getRelationshipId());
			if(SMSdk.getSMSdk().getUserId().equals(operaterId))
				object.put("opratorId", operaterId);
			else
				object.put("opratorId", bindData.getRelationshipId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
		dialog.show();
		HttpUtils.sendPost(NetConstants.TELLER_DEL, object.toString(), new ConvertStringCallback());
	}
	
	//delete monitor phone
	public class ContactStringCallback extends StringCallback {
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
					JSONResponseData responseData = gson.fromJson(response, JSONResponseData.class);
					// On success the entry is removed from the cached list and the adapter is
					// rebuilt, with no new request to the server.
					if (responseData.error.equals("0")) {
						// A value of -1 means indexOf did not find the entry or the removal was
						// already done.
						if (deletedItem >= 0) {
							SMSdk.getSMSdk().bindDataList.remove(deletedItem);
							mBindsAdapter.setTellerList(SMSdk.getSMSdk().bindDataList, mSMBindData);
							deletedItem = -1;
						}
					} else {
						Toast.makeText(SMBindersActivity.this, responseData.msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public class ConvertStringCallback extends StringCallback {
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
					JSONResponseData responseData = gson.fromJson(response, JSONResponseData.class);
					// The server message is shown whether the call succeeded or not, and the data
					// is reloaded either way.
					Toast.makeText(SMBindersActivity.this, responseData.msg, Toast.LENGTH_SHORT).show();
					initData();
					loadBoundDevices();
					// Flag kept in SMSdk for code outside this screen that reads needRefresh.
					SMSdk.getSMSdk().needRefresh = true;
					// Leaves edit mode, because the rows are about to be rebuilt from the reload.
					mBindsAdapter.setEdit(false);
					rightViewText.setText(getResources().getString(R.string.btn_edit));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean lRet = false;
		// The back key always goes through toBack; every other key is passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
		} else {
			lRet = super.onKeyDown(keyCode, event);
		}
		return lRet;
	}

	private void toBack() {
		finish();
	}

	/**
	 * Row 0 is the device header, and rows 1..n show mTellerList.get(position - 1). The footer
	 * added in initData comes after these rows, at ListView position size + 1, which is where
	 * onItemClick checks for it.
	 */
	public class BindsAdapter extends BaseAdapter {

		Context context;
		List<SMBindData> mTellerList = new ArrayList<SMBindData>();
		private SMBindData mSMBindData;
		private boolean isEdit;

		public BindsAdapter(Context context) {
			this.context = context;
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_head_default).showImageForEmptyUri(R.drawable.ic_head_default).showImageOnFail(R.drawable.ic_head_default).cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}

		public void setEdit(boolean isEdit) {
			this.isEdit = isEdit;
			notifyDataSetChanged();
		}


		/**
		 * Builds the display order. Slot 0 holds the current user's own entry: it starts as
		 * mSMBindData and is replaced by the list entry whose relationshipId matches the user id.
		 * Admins are inserted at index 1, and everyone else is appended in the order received.
		 * Example with user U and list [A(admin), B, U]: [self] becomes [self, A], B goes to
		 * temps, U replaces slot 0 giving [U, A], and addAll gives [U, A, B].
		 */
		public void setTellerList(List<SMBindData> list, SMBindData mSMBindData) {
			this.mSMBindData = mSMBindData;
			this.mTellerList.clear();
			this.mTellerList.add(0, mSMBindData);

			List<SMBindData> temps = new ArrayList<SMBindData>();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					SMBindData data = list.get(i);
					if (!TextUtils.isEmpty(data.relationshipId) && data.relationshipId.equals(SMSdk.getSMSdk().getUserId()) && data.isAdmin == 1) {
						this.mTellerList.remove(0);
						this.mTellerList.add(0, data);
					} else if (!TextUtils.isEmpty(data.relationshipId) && data.relationshipId.equals(SMSdk.getSMSdk().getUserId())) {
						this.mTellerList.remove(0);
						this.mTellerList.add(0, data);
					} else if (data.isAdmin == 1) {
						// Each admin is inserted at index 1, so when there are several admins, the
						// later ones end up first.
						this.mTellerList.add(1, data);
					} else {
						temps.add(data);
					}
				}
				this.mTellerList.addAll(temps);
			}
			notifyDataSetChanged();
		}

		public List<SMBindData> getTellerList() {
			return mTellerList;
		}

		@Override
		public int getCount() {
			// One extra row for the device header at position 0.
			return mTellerList != null ? mTellerList.size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			// onItemClick reads rows through getTellerList instead of these methods.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private LayoutInflater layoutInflater;

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is created on each call, but for a recycled view it is replaced by
			// the one stored in the tag.
			HolderView holder = new HolderView();
			if (convertView == null) {
				layoutInflater = LayoutInflater.from(context);
				convertView = layoutInflater.inflate(R.layout.layout_binds_sm_item, null);
				holder.smInfoRl = (RelativeLayout) convertView.findViewById(R.id.item_sm_binds_info_rl);
				holder.bindsUserRl = (RelativeLayout) convertView.findViewById(R.id.item_sm_other_binds_info_rl);
				holder.smDeleManager = (RelativeLayout) convertView.findViewById(R.id.item_sm_other_binds_delete);
				holder.smCheckManager = (LinearLayout) convertView.findViewById(R.id.item_sm_other_binds_manager_ll);
				holder.smLogo = (ImageView) convertView.findViewById(R.id.item_sm_binds_img_photo);
				holder.tvImei = (TextView) convertView.findViewById(R.id.item_sm_binds_tv_imei);
				holder.tvNo = (TextView) convertView.findViewById(R.id.item_sm_other_binds_no);
				holder.tvName = (TextView) convertView.findViewById(R.id.item_sm_binds_tv_name);
				holder.tvMangerName = (TextView) convertView.findViewById(R.id.item_sm_other_binds_name);
				holder.tvManagerHint = (TextView) convertView.findViewById(R.id.item_sm_other_binds_hint);
				holder.smHead = (ImageView) convertView.findViewById(R.id.item_sm_other_binds_head);
				holder.smTypeIcon = (ImageView) convertView.findViewById(R.id.item_sm_other_binds_type);
				holder.tvMobile = (TextView) convertView.findViewById(R.id.item_sm_other_binds_mobile);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			if (position == 0) {
				holder.smInfoRl.setVisibility(View.VISIBLE);
				holder.bindsUserRl.setVisibility(View.GONE);
				holder.tvImei.setText(imei);
				// The header shows the activity's imei and the nickname from the record passed to
				// setTellerList.
				holder.tvName.setText(mSMBindData != null ? new StringBuilder(context.getResources().getString(R.string.sm_bind_tv_name)).append(":  ").append(mSMBindData.getNickName()).toString() : "");
			} else {
				holder.bindsUserRl.setVisibility(View.VISIBLE);
				holder.smInfoRl.setVisibility(View.GONE);
				
				// In edit mode the admin sees both transfer and delete on every row. A non-admin
				// sees only delete, and only on their own row. Rows not yet approved
				// (relationshipEnable != 1) never show transfer.
				if (isEdit) {// 编辑状态
					if(SMBindersActivity.this.mRelationshipId.equals(SMSdk.getSMSdk().getAdminId())) {  //当前用户是管理员
						holder.smCheckManager.setVisibility(View.VISIBLE);
						holder.smDeleManager.setVisibility(View.VISIBLE);
					} else {// 当前用户不是管理员
						if (SMBindersActivity.this.mRelationshipId.equals(mTellerList.get(position-1).relationshipId)) {
							holder.smCheckManager.setVisibility(View.GONE);// 转让管理员
							holder.smDeleManager.setVisibility(View.VISIBLE);// 删除绑定关系,退出
						} else {
							holder.smCheckManager.setVisibility(View.GONE);
							holder.smDeleManager.setVisibility(View.GONE);
						}
					}

					if (mTellerList.get(position - 1).relationshipEnable != 1) // 没有同意绑定,不显示转让管理员选项,真对普通用户
						holder.smCheckManager.setVisibility(View.GONE);
					
				} else {// 非编辑状态
					holder.smCheckManager.setVisibility(View.GONE);
					holder.smDeleManager.setVisibility(View.GONE);
				}
				// Admin rows never offer transfer. They offer delete only in edit mode when the
				// admin is the only entry in the list.
				if (mTellerList != null && mTellerList.get(position - 1).isAdmin == 1) { // 管理员
					holder.smCheckManager.setVisibility(View.GONE); // 转让管理员
					if (mTellerList.size() == 1 && isEdit) {
						holder.smDeleManager.setVisibility(View.VISIBLE); // 删除绑定关系
					} else
						holder.smDeleManager.setVisibility(View.GONE); // 删除绑定关系
				}
				// Numbers rows from 1, because the header takes position 0.
				holder.tvNo.setText(position + "");
				SMBindData bindData = mTellerList.get(position - 1);
				if (!TextUtils.isEmpty(bindData.relationshipPicture)) {
					// The image URL is imgServer followed by relationshipPicture; entries without
					// a picture get a placeholder chosen by relationshipType.
					ImageLoader.getInstance().displayImage(new StringBuilder(String.valueOf(bindData.imgServer)).append(bindData.relationshipPicture).toString(), holder.smHead, options);
				} else if (bindData.relationshipType == 3) {
					holder.smHead.setImageResource(R.drawable.ic_head_default_phone);
				} else
					holder.smHead.setImageResource(R.drawable.ic_head_default);

				String relationshipName = bindData.getRelationshipName();
				// Suffix marks the user's own entry, the admin, or both.
				if (!TextUtils.isEmpty(bindData.relationshipId) && bindData.relationshipId.equals(SMSdk.getSMSdk().getUserId()) && bindData.isAdmin == 1) { // 自己和管理员
					relationshipName += ("(" + getString(R.string.sm_binders_mine_text) + "，" + getString(R.string.sm_binders_manager_text) + ")");
				} else if (!TextUtils.isEmpty(bindData.relationshipId) && bindData.relationshipId.equals(SMSdk.getSMSdk().getUserId())) { // 自己
					relationshipName += ("(" + getString(R.string.sm_binders_mine_text) + ")");
				} else if (bindData.isAdmin == 1) { // 管理员
					relationshipName += ("(" + getString(R.string.sm_binders_manager_text) + ")");
				}

				holder.tvMangerName.setText(relationshipName);
				holder.tvMobile.setText(bindData.relationshipMobile);

				// Shows a pending-approval hint for bindings not yet enabled.
				if (mTellerList.get(position - 1).relationshipEnable != 1) {
					holder.tvManagerHint.setText(context.getResources().getString(R.string.sm_binders_manager_enable));
				} else
					holder.tvManagerHint.setText("");

				holder.smTypeIcon.setVisibility(View.VISIBLE);
				// Types 1, 2 and 3 each get an icon; any other type hides it.
				switch (bindData.getRelationshipType()) {
				case 1:
					holder.smTypeIcon.setImageResource(R.drawable.sm_fn_type_app);
					break;
				case 2:
					holder.smTypeIcon.setImageResource(R.drawable.sm_fn_type_friend);
					break;
				case 3:
					holder.smTypeIcon.setImageResource(R.drawable.sm_fn_type_phone);
					break;
				default:
					holder.smTypeIcon.setVisibility(View.GONE);
					break;
				}
			}

			// Listeners are attached on every call, including the header row, where these buttons
			// sit in the hidden layout; position is captured so the handler reaches the right
			// entry.
			holder.smCheckManager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRemind(mTellerList.get(position - 1),1);
				}
			});
			holder.smDeleManager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 3 rows are contacts, removed through deletedContact by their id; all
					// other rows go through the binding deletion dialog.
					if(mTellerList.get(position-1).relationshipType == 3){
						showRemind(position - 1, mTellerList.get(position-1).id);
					}else
						showRemind(mTellerList.get(position-1),0);
				}
			});
			
			holder.smInfoRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SMBindersActivity.this, SMBindActivity.class);
					intent.putExtra("isEdit", true);
					intent.putExtra("imei", imei);
					startActivity(intent);
					
					// Leaves edit mode when opening the device edit screen.
					mBindsAdapter.setEdit(false);
					rightViewText.setText(context.getResources().getString(R.string.btn_edit));
				}
			});
			
			return convertView;
		}

		private DisplayImageOptions options;
	}

	class HolderView {
		RelativeLayout smInfoRl;
		RelativeLayout bindsUserRl;
		RelativeLayout smDeleManager;
		LinearLayout smCheckManager;
		TextView tvImei;
		TextView tvName;
		TextView tvMobile;
		ImageView smLogo;
		ImageView smHead;
		TextView tvNo;
		TextView tvMangerName;
		TextView tvManagerHint;
		ImageView smTypeIcon;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header reacts only to its own smInfoRl listener.
		if (position == 0) {// app

		} else if (position == mBindsAdapter.getTellerList().size() + 1) {// 添加联系人
			Intent intent = new Intent(this, SMContactDetailActivity.class);
			intent.putExtra("editType", false);
			intent.putExtra("imei", imei);
			startActivity(intent);
		} else {
			List<SMBindData> mTellerList = mBindsAdapter.getTellerList();

			relationshipId = mTellerList.get(position-1).relationshipId;
			// Taps on binder rows act only for the admin; for anyone else they do nothing.
			if (mRelationshipId.equals(SMSdk.getSMSdk().getAdminId())) { // 管理员点击事件

				// An unapproved app binding (type 1) asks to approve it; a contact (type 3) opens
				// its detail screen in edit mode.
				if (mTellerList.get(position - 1).relationshipEnable != 1 && mTellerList.get(position - 1).relationshipType == 1) {// 去同意绑定
					mCustomRemindDialog = new CustomRemindDialog(SMBindersActivity.this).setMessage(getResources().getString(R.string.sm_binders_manager_enable_hint));
					mCustomRemindDialog.setOkListener(new CustomRemindDialog.OkClickListener() {
						@Override
						public void doOk() {
							if (!isFinishing() && mCustomRemindDialog != null && mCustomRemindDialog.isShowing()) {
								mCustomRemindDialog.dismiss();
								mCustomRemindDialog = null;
							}
							toApproval();
						}
					});
					mCustomRemindDialog.show();

				} else if(mTellerList.get(position - 1).relationshipType == 3){
					// 跳转到详细页面
					Intent intent = new Intent(this, SMContactDetailActivity.class);
					intent.putExtra("contactid", mTellerList.get(position -1).id);
					intent.putExtra("editType", true);
					intent.putExtra("imei", imei);
					startActivity(intent);
				}
			}

		}
	}

	// 同意绑定
	final void toApproval() {
		// adminId is the current user's relationshipId (the admin, as only admins reach this), and
		// relationshipEnable "1" marks the tapped binding as approved.
		if (mSMBindData != null) {
			JSONObject object = new JSONObject();
			try {
				object.put("imei", mSMBindData.imei);
				object.put("relationshipId", relationshipId);
				object.put("adminId", mSMBindData.relationshipId);
				object.put("relationshipEnable", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
			dialog.show();
			HttpUtils.sendPost(NetConstants.APPROVAL_TO_BIND, object.toString(), new ConvertStringCallback());
		}
	}

	/**
	 * type 0 confirms deleting a binding and type 1 confirms transferring admin to data.
	 */
	public void showRemind(final SMBindData data, final int type) {
		if (type == 0) {
			mCustomRemindDialog = new CustomRemindDialog(SMBindersActivity.this).setMessage(getResources().getString(R.string.sm_binders_deleted_manager_hint));
		} else if (type == 1) {
			mCustomRemindDialog = new CustomRemindDialog(SMBindersActivity.this).setMessage(getResources().getString(R.string.sm_binders_check_manager_hint));
		}
			mCustomRemindDialog.setOkListener(new CustomRemindDialog.OkClickListener() {
				@Override
				public void doOk() {
					if (!isFinishing() && mCustomRemindDialog != null && mCustomRemindDialog.isShowing()) {
						mCustomRemindDialog.dismiss();
						mCustomRemindDialog = null;
					}
					if (type == 0) {
						// Set before the request, so the reload triggered by ConvertStringCallback
						// can close the screen.
						DELETEDMANAGER = true;
						deletedManager(data,SMSdk.getSMSdk().getAdminId());
					} else if(type == 1) {
						overManager(data,SMSdk.getSMSdk().getAdminId());
					}
				}
			});
			mCustomRemindDialog.show();
	}
	
	public void showRemind(final int position, final String id){
		// Uses a local dialog instead of mCustomRemindDialog; the deletion runs only while the
		// dialog is still showing and the activity is alive.
		final CustomRemindDialog dialog = new CustomRemindDialog(SMBindersActivity.this).setMessage(getResources().getString(R.string.sm_contact_deleted_hint));
		dialog.setOkListener(new CustomRemindDialog.OkClickListener() {
			@Override
			public void doOk() {
				if (!isFinishing() && dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					deletedContact(position, id);
				}
			}
		});
		dialog.show();
	}
	/* 删除联系人 */
	final void deletedContact(int position, String id) {
		// position indexes the adapter's reordered list, so indexOf maps the entry back to
		// SMSdk.bindDataList. Example: adapter [U, A, C] with cache [A, C, U]; deleting C
		// (position 2) gives deletedItem 1.
		deletedItem = SMSdk.getSMSdk().bindDataList.indexOf(mBindsAdapter.getTellerList().get(position));
		JSONObject object = new JSONObject();
		try {
			object.put("imei", mBindsAdapter.getTellerList().get(position).getImei());
			object.put("id", id);
			// Sends the current user's relationshipId, not the contact's.
			object.put("relationshipId", mSMBindData.getRelationshipId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
		dialog.show();
		HttpUtils.sendPost(NetConstants.TELLER_CONTACT_DELETED, object.toString(), new ContactStringCallback());
	}
	
	/**
	 * 初始化SM02
	 */
	public class SMBoundCallback extends StringCallback{
		@Override
		public void onError(Call call, Exception e) {
		}
		@Override
		public void onResponse(String response) {

			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);
				Gson gson = new Gson();
				try {
					SMBindersDataResponse respsonseData = gson.fromJson(response, SMBindersDataResponse.class);
					if (respsonseData.error.equals("0")) {
						SMSdk.getSMSdk().boundSMList = respsonseData.list;
						mBindsAdapter.notifyDataSetChanged();
					} 
				} catch (Exception e) {

				}
			}
		}
	}
}
