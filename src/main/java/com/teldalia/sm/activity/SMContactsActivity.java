/*
 * Contact list screen for one bound device. On create it shows the SDK's cached contacts at once
 * and sends a request for a fresh list, whose reply replaces the SDK cache and rebinds the
 * adapter. Only a viewer whose binding relationshipId equals the SDK's manager relationshipId gets
 * the add button, can open phone contacts for editing and sees delete buttons. Adding and editing
 * happen in SMContactDetailActivity, which refreshes the SDK cache itself, so onRestart only
 * rereads that cache. A delete asks for confirmation, posts the contact id and, on success,
 * removes the row at its recorded position.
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备的联系人列表页面
 */
public class SMContactsActivity extends CustomTitleBarActivity implements AdapterView.OnItemClickListener{
	
	
	private ListView listContacts;
	private ContactAdapter mContactAdapter;
	private String imei;
	private SMBindData mBindTeller;
	private Intent intent;
	/**
	 * The list last bound to the adapter; a successful delete removes from it by position.
	 */
	private List<SMBindData> mContactsList = new ArrayList<SMBindData>();
	/**
	 * Progress dialog for the list and delete requests; each callback dismisses it and sets it to
	 * null.
	 */
	private CustomProgressDialog dialog;
	/**
	 * Position of the row whose delete is in flight, -1 until the first delete; the delete
	 * callback removes this index on success.
	 */
	private int deletedItem = -1;
	
	/**
	 * Delete confirmation dialog; it is set to null once OK is handled, so further taps do
	 * nothing.
	 */
	CustomRemindDialog mCustomRemindDialog;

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
		// On return from the detail screen, the SDK cache already holds the new list, so rebinding
		// from it is enough and no request is sent.
		changeTextView();
	}

	private void findView() {
		setTitle(getResources().getString(R.string.sm_contact_title));
		mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		mLeftImageView.setOnClickListener(this);
		rightViewText = (TextView) findViewById(R.id.ivTitleBtnRightText);
		setRightButton(R.string.btn_add, this);
		listContacts = (ListView) findViewById(R.id.list_contacts); 
		mContactAdapter = new ContactAdapter(this);
		// The adapter starts empty; initData fills it.
		listContacts.setAdapter(mContactAdapter);
		listContacts.setOnItemClickListener(this);
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if(extras.containsKey("imei")){
				imei = extras.getString("imei");
			}
		}
		
		// Falls back to the SDK's current binding when the imei extra is missing or matches no
		// binding.
		mBindTeller = SMSdk.getSMSdk().getBindData(imei);
		if(mBindTeller == null){
			mBindTeller = SMSdk.getSMSdk().currentBindData;
		}
		
		// The request goes out first and changeTextView then shows the cached list at once; the
		// reply replaces it later.
		queryContacts();
		changeTextView();
	}
	
	private void queryContacts(){
		JSONObject object = new JSONObject();
		try {
			object.put("relationshipId", mBindTeller.relationshipId);
			object.put("imei", mBindTeller.imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog = new CustomProgressDialog(this)
		.startLoading(R.drawable.refresh_normal)
		.setMessage(getString(R.string.tips_network_waiting));
		dialog.show();
		HttpUtils.sendPost(NetConstants.APPGET_BOUNDERS, object.toString(),new QueryContactsStringCallback());
	}
	
	public class QueryContactsStringCallback extends StringCallback {
		@Override
		public void onError(Call call, Exception e) {
			// A failed refresh leaves the cached list on screen.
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
			// An empty body leaves the list unchanged.
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);
				responseToJson(response);
			}
		}
	}
	
	private void responseToJson(String s){
		Gson gson = new Gson();
		try {
			SMBindersDataResponse bindDataResponse = gson.fromJson(s,SMBindersDataResponse.class);
			// Error "0" stores the new list in the SDK cache before rebinding, so that
			// changeTextView reads it; any other code shows the server's message. Parse failures,
			// including a reply with no error field, are only printed.
			if (bindDataResponse.error.equals("0")) {
				SMSdk.getSMSdk().contactsList = bindDataResponse.list;
				changeTextView();
			} else {
				Toast.makeText(this, bindDataResponse.msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	private void changeTextView(){
		// Rebinds from the SDK cache and shows the add button only when this binding's
		// relationshipId equals the manager's.
		mContactsList = SMSdk.getSMSdk().getContactsList();
		mContactAdapter.setContactsList(mContactsList);
		
		if(!mBindTeller.relationshipId.equals(SMSdk.getSMSdk().getManagerRelationshipId())){
			rightViewText.setVisibility(View.GONE);
		}else{
			rightViewText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Adapter over the contact list. getItem and getItemId return placeholders, so onItemClick
	 * reads rows through getContactsList by position.
	 */
	public class ContactAdapter extends BaseAdapter{

		List<SMBindData> mContactsList = new ArrayList<SMBindData>();
        private Context context;
        
        /**
         * Twelve backgrounds cycling blue, red, yellow, green. Rows index it by the last digit of
         * the contact id, so only indices 0-9 are reached.
         */
        private int[] itemBgId = new int[]{
        		R.drawable.sm_round_blue_bg,R.drawable.sm_round_red_bg,
        		R.drawable.sm_round_yellow_bg,R.drawable.sm_round_green_bg,
        		R.drawable.sm_round_blue_bg,R.drawable.sm_round_red_bg,
        		R.drawable.sm_round_yellow_bg,R.drawable.sm_round_green_bg,
        		R.drawable.sm_round_blue_bg,R.drawable.sm_round_red_bg,
        		R.drawable.sm_round_yellow_bg,R.drawable.sm_round_green_bg,
        };

        public ContactAdapter(Context context){
          this.context = context;
        }
        
        /**
         * Replaces the list reference and redraws; a null list shows no rows.
         */
        public void setContactsList(List<SMBindData> list){
        	mContactsList = list;
        	notifyDataSetChanged();
        }
        
        public List<SMBindData> getContactsList(){
        	return mContactsList;
        }
		
		@Override
		public int getCount() {
			return mContactsList != null ? mContactsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			HolderView holderView = new HolderView();
			// A row is inflated only when the list view passes no recycled view; the holder kept
			// in the tag avoids repeating findViewById when a row is reused.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.layout_contacts_item, null);
				holderView.itemNum = (TextView) view.findViewById(R.id.tv_contact_num);
				holderView.itemName = (TextView) view.findViewById(R.id.tv_contact_name);
				holderView.itemMoblie = (TextView) view.findViewById(R.id.tv_contact_mobile);
				holderView.itemDeleted = (RelativeLayout) view.findViewById(R.id.item_contact_delete);
				holderView.itemType = (ImageView) view.findViewById(R.id.img_contact_type);
				view.setTag(holderView);
			} else {
				holderView = (HolderView) view.getTag();
			}
			if (mContactsList != null && mContactsList.size() > 0) {				
                // 背景色由联系人 id 的最后一位数字决定
                int positionStr = Integer.parseInt(mContactsList.get(position).id.substring(mContactsList.get(position).id.length() - 1, mContactsList.get(position).id.length()));
                // The id's last character must be a digit 0-9; an id ending in "7" selects index
                // 7, the green background.
                holderView.itemNum.setBackgroundResource(itemBgId[positionStr]);
                if(!TextUtils.isEmpty(mContactsList.get(position).getRelationshipName().toString().trim())){
                	// The circle shows the last character of the trimmed name, so "Grandma" shows
                	// "a"; a blank name shows nothing.
                	String itext = mContactsList.get(position).getRelationshipName().toString().trim().substring(mContactsList.get(position).getRelationshipName().toString().trim().length() -1, mContactsList.get(position).getRelationshipName().toString().trim().length()); 
                    holderView.itemNum.setText(itext);
                }else{
                    holderView.itemNum.setText("");
                }
				holderView.itemName.setText(!TextUtils.isEmpty(mContactsList.get(position).getRelationshipName())?mContactsList.get(position).getRelationshipName():"");
				holderView.itemMoblie.setText(!TextUtils.isEmpty(mContactsList.get(position).getRelationshipMobile())?mContactsList.get(position).getRelationshipMobile():"");
				
				// Visibility is reset on every bind because a recycled row may have hidden the
				// icon. Types 1-3 pick an icon and any other type hides it.
				holderView.itemType.setVisibility(View.VISIBLE);
		    	switch (mContactsList.get(position).getRelationshipType()) {
				case 1://app
		    		holderView.itemType.setImageResource(R.drawable.sm_fn_type_app);
					break;
				case 2://好友
		    		holderView.itemType.setImageResource(R.drawable.sm_fn_type_friend);
					break;
				case 3://手机联系人
					holderView.itemType.setImageResource(R.drawable.sm_fn_type_phone);
					break;
				default:
					holderView.itemType.setVisibility(View.GONE);
					break;
				}
			}
			
			// The delete button is visible only when three things hold: the viewer is the manager,
			// the row is not the viewer's own relationship, and the row is a phone contact (type
			// 3). In every other case it is INVISIBLE and still keeps its space.
			if(mBindTeller.relationshipId.equals(SMSdk.getSMSdk().getManagerRelationshipId())){
				if(mBindTeller.relationshipId.equals(mContactsList.get(position).relationshipId)){
					//自己是创建者，自己不能被删除
					holderView.itemDeleted.setVisibility(View.INVISIBLE);
				}else{
					if(mContactsList.get(position).getRelationshipType() != 3){
						holderView.itemDeleted.setVisibility(View.INVISIBLE);
					}else{
						holderView.itemDeleted.setVisibility(View.VISIBLE);
					}
				}
			}else{
				holderView.itemDeleted.setVisibility(View.INVISIBLE);
			}
			
			// A new listener is set on each bind, so a recycled row deletes the position it now
			// shows.
			holderView.itemDeleted.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showRemind(position, mContactsList.get(position).id);
				}
			});
			return view;
		}
		
		
	}
	
	/**
	 * The child views of one row, cached in the row's tag.
	 */
	public class HolderView {
		TextView itemNum;
		TextView itemName;
		TextView itemMoblie;
		RelativeLayout itemDeleted;
		ImageView itemType;
	}
	
	/**
	 * Records the position before posting so that the callback knows which row to remove; the
	 * request carries the contact id plus this binding's imei and relationshipId.
	 */
	final void deletedContact(int position, String id){
		deletedItem = position;
		JSONObject object = new JSONObject();
		try{
			object.put("imei", mBindTeller.getImei());
			object.put("id",id);
			object.put("relationshipId", mBindTeller.getRelationshipId());
		}catch(JSONException e){
			e.printStackTrace();
		}
		dialog = new CustomProgressDialog(this)
		.startLoading(R.drawable.refresh_normal)
		.setMessage(getString(R.string.tips_network_waiting));
		dialog.show();
		HttpUtils.sendPost(NetConstants.TELLER_CONTACT_DELETED,object.toString(),new ContactStringCallback());
	}
	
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
			// The dialog is dismissed before parsing, whatever the outcome.
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);
				Gson gson = new Gson();
				try {
					JSONResponseData responseData = gson.fromJson(response, JSONResponseData.class);
					if (responseData.error.equals("0")) {
						// On success the row at the recorded position is removed from this
						// screen's list and from the SDK's cached list, and the adapter is then
						// rebound; a failure code only shows the server's message.
						if(deletedItem >= 0){
							mContactsList.remove(deletedItem);
							SMSdk.getSMSdk().contactsList.remove(deletedItem);
							mContactAdapter.setContactsList(mContactsList);
						}
					} else {
						Toast.makeText(SMContactsActivity.this, responseData.msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) { // 返回
			toBack();
		} else if (v.getId() == R.id.ivTitleBtnRightText) { // 跳转添加页面
			// Non-managers get a hint instead of the add screen.
			if(!mBindTeller.relationshipId.equals(SMSdk.getSMSdk().getManagerRelationshipId())){
				Toast.makeText(this, getResources().getString(R.string.sm_contact_manager_hint), Toast.LENGTH_SHORT).show();
			}else{
				// editType false opens the detail screen in add mode; the imei passed on lets it
				// find the same binding.
				intent = new Intent(this, SMContactDetailActivity.class);
		        intent.putExtra("editType", false);
				intent.putExtra("imei", imei);
				startActivity(intent);
			}
		}
	}

	private void toBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back finishes the screen and returns false; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Non-phone contacts (type other than 3) never open, and the toast differs for managers
		// and non-managers. Phone contacts open in edit mode only for the manager, with the
		// contact id and imei passed along.
		if(mContactAdapter.getContactsList() !=null && mContactAdapter.getContactsList().size() > 0){
			if(mContactAdapter.getContactsList().get(position).getRelationshipType() != 3){//不是手机联系人
				if(mBindTeller.relationshipId.equals(SMSdk.getSMSdk().getManagerRelationshipId())){
					Toast.makeText(this, getResources().getString(R.string.sm_contact_manager_hint2), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, getResources().getString(R.string.sm_contact_manager_hint), Toast.LENGTH_SHORT).show();
				}
			}else{
				if(!mBindTeller.relationshipId.equals(SMSdk.getSMSdk().getManagerRelationshipId())){
					Toast.makeText(this, getResources().getString(R.string.sm_contact_manager_hint), Toast.LENGTH_SHORT).show();
				}else{
					intent = new Intent(this, SMContactDetailActivity.class);
					intent.putExtra("contactid", mContactAdapter.getContactsList().get(position).id);
					intent.putExtra("editType", true);
					intent.putExtra("imei", imei);
					startActivity(intent);
				}
			}
			
		}
	}
	
	public void showRemind(final int position, final String id){
		mCustomRemindDialog = new CustomRemindDialog(this)
				.setMessage(getResources().getString(R.string.sm_contact_deleted_hint));
		mCustomRemindDialog.setOkListener(new CustomRemindDialog.OkClickListener() {

			@Override
			public void doOk() {
				// Deletion starts only if the activity is still alive and the dialog is still
				// showing; the field is then set to null, so repeated OK taps start just one
				// request.
				if (!isFinishing() && mCustomRemindDialog != null
						&& mCustomRemindDialog.isShowing()) {
					mCustomRemindDialog.dismiss();
					mCustomRemindDialog = null;
					deletedContact(position, id);
				}
			}
		});
		mCustomRemindDialog.show();
	}
}
