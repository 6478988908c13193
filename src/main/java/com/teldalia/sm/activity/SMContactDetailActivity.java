/*
 * Add and edit screen for one contact of a bound device. The launching intent picks the mode
 * ("editType"), the contact ("contactid") and the device ("imei"). In edit mode the contact is
 * looked up in the SDK's cached list and its name and mobile fill the two fields. Saving posts the
 * fields to the add or edit endpoint. On success the screen sends a second request for the
 * device's full contact list, stores the reply in the SDK cache and finishes, so the list screen
 * can redraw from that cache; one progress dialog, held in a field, stays up across both requests.
 */
package com.teldalia.sm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备联系人修改和添加页面
 */
public class SMContactDetailActivity extends CustomTitleBarActivity {
	
	/**
	 * Editable name and mobile fields; both must be non-empty after trimming before any save is
	 * sent.
	 */
	private EditText tvContactName,tvContactMoblie;
	private String mContactId,imei;
	/**
	 * mBindTeller is the device binding whose imei and relationshipId go into every request;
	 * mContactDetail is the cached contact being edited, null in add mode or when the id is not
	 * found in the cache.
	 */
	private SMBindData mBindTeller, mContactDetail;
	/**
	 * False means add and true means edit; onClick uses it to choose the endpoint.
	 */
	private boolean editType = false;
	/**
	 * Shared by both callbacks: shown before a save, then dismissed and set to null when a request
	 * ends.
	 */
	private CustomProgressDialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		// findView must run first, because initData may prefill the edit fields and replace the
		// default title that findView sets.
		findView();
		initData();
	}
	
	private void initData(){
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each extra is read only when present, so a missing key leaves its field at the
			// default (false or null).
			if(extras.containsKey("editType")){
				editType = extras.getBoolean("editType");
			}
			if(extras.containsKey("contactid")){
				mContactId = extras.getString("contactid");
			}
			if(extras.containsKey("imei")){
				imei = extras.getString("imei");
			}
		}
		
		mBindTeller = SMSdk.getSMSdk().getBindData(imei);
		// When no binding matches the imei, including when the imei extra is missing, the SDK's
		// current binding is used instead.
		if(mBindTeller == null){
			mBindTeller = SMSdk.getSMSdk().currentBindData;
		}
		
		if(!TextUtils.isEmpty(mContactId)){
			mContactDetail = SMSdk.getSMSdk().getContactById(mContactId);
		}
		
		// An edit with a known contact shows the contact's name as the title and prefills the
		// fields; otherwise the add title from findView stays and the fields stay empty.
		if(editType && !TextUtils.isEmpty(mContactId)){
			if(mContactDetail != null){
				setTitle(mContactDetail.relationshipName);
				changeTextView();
			}
		}
	}
	
	private void findView(){
		setTitle(getResources().getString(R.string.sm_contact_title_add));
		mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		mLeftImageView.setOnClickListener(this);
		rightViewText = (TextView) findViewById(R.id.ivTitleBtnRightText);
		setRightButton(R.string.btn_save, this);
		tvContactName = (EditText) findViewById(R.id.et_contact_detail_name);
		tvContactMoblie = (EditText) findViewById(R.id.et_contact_detail_mobile); 
	}
	
	private void changeTextView(){
		if(mContactDetail != null){
			// Null or empty values show as empty text; the cursor then goes to the end of the
			// trimmed text, so the name "Mum" puts it at index 3.
			tvContactName.setText(!TextUtils.isEmpty(mContactDetail.getRelationshipName())?mContactDetail.getRelationshipName():"");
			tvContactName.setSelection(tvContactName.getText().toString().trim().length());
			tvContactMoblie.setText(!TextUtils.isEmpty(mContactDetail.getRelationshipMobile())?mContactDetail.getRelationshipMobile():"");
			tvContactMoblie.setSelection(tvContactMoblie.getText().toString().trim().length());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) { // 返回
			toBack();
		} else if (v.getId() == R.id.ivTitleBtnRightText) {
			// The same right button saves in both modes; editType decides which request is sent.
			if(editType){
				editSubmitData();
			}else{
				addSubmitData();
			}
		}
	}
	
	/**
	 * 添加数据
	 */
	private void addSubmitData(){
		// The name is checked before the mobile, so an empty name shows only the name hint and
		// nothing is sent.
		String name = tvContactName.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			Toast.makeText(this, getResources().getString(R.string.sm_contact_title_hint2), Toast.LENGTH_SHORT).show();
			return;
		}else{
			String mobile = tvContactMoblie.getText().toString().trim();
			if(TextUtils.isEmpty(mobile)){
				Toast.makeText(this, getResources().getString(R.string.sm_contact_mobile_hint2), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject object = new JSONObject();
			try{
				object.put("imei", mBindTeller.getImei());
				object.put("relationshipName",name);
				object.put("relationshipMobile", mobile);
				object.put("relationshipId", mBindTeller.getRelationshipId());
			}catch(JSONException e){
				e.printStackTrace();
			}
			dialog = new CustomProgressDialog(this)
			.startLoading(R.drawable.refresh_normal)
			.setMessage(getString(R.string.tips_network_waiting));
			dialog.show();
			// The dialog is not closed on success here: ContactStringCallback goes on to
			// queryContacts, and QueryContactsStringCallback dismisses it.
			HttpUtils.sendPost(NetConstants.TELLER_CONTACT_ADD,object.toString(),new ContactStringCallback());
		}
	}
	
	/**
	 * 修改数据
	 */
	private void editSubmitData(){
		String name = tvContactName.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			Toast.makeText(this, getResources().getString(R.string.sm_contact_title_hint2), Toast.LENGTH_SHORT).show();
			return;
		}else{
			String mobile = tvContactMoblie.getText().toString().trim();
			if(TextUtils.isEmpty(mobile)){
				Toast.makeText(this, getResources().getString(R.string.sm_contact_mobile_hint2), Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject object = new JSONObject();
			try{
				object.put("imei", mBindTeller.getImei());
				// An edit differs from an add only in this "id" field, which is the contact id
				// from the intent, and in the endpoint.
				object.put("id", mContactId);
				object.put("relationshipName",name);
				object.put("relationshipMobile", mobile);
				object.put("relationshipId", mBindTeller.getRelationshipId());
			}catch(JSONException e){
				e.printStackTrace();
			}
			dialog = new CustomProgressDialog(this)
			.startLoading(R.drawable.refresh_normal)
			.setMessage(getString(R.string.tips_network_waiting));
			dialog.show();
			HttpUtils.sendPost(NetConstants.TELLER_CONTACT_EDIT,object.toString(),new ContactStringCallback());
		}
	}
	
	/**
	 * Fetches the device's contacts with the same relationshipId and imei pair. It runs only after
	 * a successful save and opens no dialog, because the save's dialog is still showing.
	 */
	private void queryContacts(){
		JSONObject object = new JSONObject();
		try {
			object.put("relationshipId", mBindTeller.relationshipId);
			object.put("imei", mBindTeller.imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.sendPost(NetConstants.APPGET_BOUNDERS, object.toString(),new QueryContactsStringCallback());
	}
	
	public class QueryContactsStringCallback extends StringCallback {
		@Override
		public void onError(Call call, Exception e) {
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A failed refresh still closes the screen; the save has already gone through, and the
			// list screen keeps its old cache.
			toBack();
		}

		@Override
		public void onResponse(String response) {
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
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
			// Error "0" means success: replace the cached contacts so the list screen shows the
			// change on return, then close. Any other code shows the server message and still
			// closes, since the save has already succeeded.
			if (bindDataResponse.error.equals("0")) {
				SMSdk.getSMSdk().contactsList = bindDataResponse.list;
				changeTextView();
				toBack();
			} else {
				Toast.makeText(this, bindDataResponse.msg, Toast.LENGTH_SHORT).show();
				toBack();
			}
		} catch (Exception e) {
			// A body that Gson cannot parse, or one with no error field, ends up here and leaves
			// the screen open.
			e.printStackTrace();
		}
	}
	
	
	public class ContactStringCallback extends StringCallback {
		@Override
		public void onError(Call call, Exception e) {
			// A network failure on save dismisses the dialog and keeps the screen open with the
			// typed values.
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

		@Override
		public void onResponse(String response) {
			// An empty body is ignored and leaves the dialog as it is.
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);
				Gson gson = new Gson();
				try {
					JSONResponseData responseData = gson.fromJson(response, JSONResponseData.class);
					// Error "0" means the save worked, and the dialog stays up for the follow-up
					// list request. Any other code dismisses the dialog and shows the server's
					// message, keeping the screen open so the user can try again.
					if (responseData.error.equals("0")) {
						queryContacts();
					} else {
						if (!isFinishing() && dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						Toast.makeText(SMContactDetailActivity.this, responseData.msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// An unparsable reply only dismisses the dialog; the screen stays open.
					e.printStackTrace();
					if (!isFinishing() && dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}
		}
	}

	private void toBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back finishes the screen and reports the key as not handled (false); every other key
		// goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
