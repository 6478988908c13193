/*
 * Form screen that either binds a new SM device by IMEI or edits an existing binding, with the
 * mode taken from the launching Intent's "isEdit" and "imei" extras. onCreate looks up views in
 * findView, then initData fills them and shows or hides rows for the mode. The right title button
 * sends work to submitSM when binding or editSM when editing; each posts JSON through HttpUtils to
 * an inner StringCallback that parses the reply with Gson. A successful admin reply can chain into
 * submitPassWord before the code updates currentBindData, bindDataList or listChanged on
 * SMSdk.getSMSdk() and finishes. Camera, gallery and crop results pass through onActivityResult,
 * and the uploaded picture path returns on myHandler to be sent as relationshipPicture.
 */
package com.teldalia.sm.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.sm.Constants.NetConstants;
import com.teldalia.sm.R;
import com.teldalia.sm.SMSdk;
import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.data.response.SMBindDataResponse;
import com.teldalia.sm.utils.HttpUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.sm.utils.Utils;
import com.teldalia.sm.widget.CustomProgressDialog;
import com.teldalia.sm.widget.CustomRemindDialog;
import com.teldalia.sm.widget.SubmitDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so the birthday picker reports back to onDateSet, and
 * OnClickListener so one onClick dispatches every registered view by its id.
 */
public class SMBindActivity extends CustomTitleBarActivity implements OnDateSetListener, OnClickListener {
	private ImageView mBindHead;
	private EditText etSmName;
	private EditText etSmImei;
	private EditText etSmPassW;
	private EditText etSmRelation;
	private TextView tvGender;
	private TextView tvBirthday;
	private EditText tvSMPhone;
	private EditText tvMangerPhone;
	private RelativeLayout rlSMPhone;
	private RelativeLayout rlSmPassW;
	private RelativeLayout headIconRl;
	private RelativeLayout nickNameRl;
	private RelativeLayout genderRl;
	private RelativeLayout birthdayRl;
	private TextView mBtnDel;
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * Request code of the crop activity started in startPhotoZoom; onActivityResult branches on
	 * these three values.
	 */
	public static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Camera image file in Utils.IMAGE_TEMP, set at the end of initData; after a camera result its
	 * Uri is handed to the crop step.
	 */
	private File tempFile;
	/**
	 * Crop output file, reassigned by each startPhotoZoom call; sendPicToNext uploads its path.
	 */
	private File outFile;
	private boolean isEditSM = false;// 是不是编辑小管家
	/**
	 * Binding shown and changed in edit mode; submitPassWord and SMDelCallback read it too, and in
	 * bind mode submitPassWord fills it from currentBindData.
	 */
	private SMBindData mSMBindData;
	/**
	 * Built fresh by each submitSM call to hold the values of a new bind request.
	 */
	private SMBindData mSMInfoData;
	private String imei;
	/**
	 * Local path of the last cropped image, or "" when the crop returned no bitmap.
	 */
	private String imageUrl = "";
	/**
	 * One progress dialog shared by all requests: each request stores a new one here and each
	 * callback dismisses it and sets it to null.
	 */
	private CustomProgressDialog dialog;

	/**
	 * Sent as relationshipPicture by editSM and submitSM; starts as the existing picture in edit
	 * mode, myHandler replaces it after a successful upload and clears it to "" after a failed
	 * one.
	 */
	String mUploadedUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_sm);
		// findView must run first, because initData changes the visibility and enabled state of
		// the views it looks up.
		findView();
		initData();
	}

	/**
	 * Extras that are absent leave isEditSM false and imei null, which selects bind mode.
	 */
	private void initData() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			if (mBundle.containsKey("isEdit")) {
				isEditSM = mBundle.getBoolean("isEdit");
			}
			if (mBundle.containsKey("imei")) {
				imei = mBundle.getString("imei");
			}
		}

		if (isEditSM) {
			// Looks the binding up by imei first, then falls back to currentBindData; if both are
			// null the screen closes before any code below dereferences mSMBindData.
			mSMBindData = SMSdk.getSMSdk().getSMBindData(imei);
			if (mSMBindData == null) {
				mSMBindData = SMSdk.getSMSdk().currentBindData;
			}
			if (mSMBindData == null) {
				finish();
				return;
			}
			// Name is enabled here, but changeTextView, called below, disables it again for a
			// non-admin binding.
			etSmName.setEnabled(true);
			etSmImei.setEnabled(false);
			birthdayRl.setVisibility(View.VISIBLE);
			genderRl.setVisibility(View.VISIBLE);
			setTitle(this.getResources().getString(R.string.sm_et_bind_info_title));
			// In edit mode the right button reads save in place of the submit text that findView
			// set.
			rightViewText.setText(this.getResources().getString(R.string.btn_save));
			changeTextView();
			// Keeps the existing picture so an edit with no new upload sends the same
			// relationshipPicture back.
			mUploadedUrl = mSMBindData.relationshipPicture;
			mBtnDel.setVisibility(View.VISIBLE);
		} else {
			birthdayRl.setVisibility(View.GONE);
			genderRl.setVisibility(View.GONE);
			nickNameRl.setVisibility(View.GONE);
			mBtnDel.setVisibility(View.GONE);
			// An IMEI passed in the Intent is shown and locked; without one the user must type it.
			if (!TextUtils.isEmpty(imei)) {
				etSmImei.setText(imei);
				etSmImei.setEnabled(false);
			} else {
				etSmImei.setEnabled(true);
			}
			// Prefills the manager phone only when the stored value passes Utils.mobileNoRegExp,
			// then puts the cursor at its end.
			String mangerPhone = Utils.getStringSharedPreferences(SMBindActivity.this, "key_nameex", Context.MODE_PRIVATE);
			if (!TextUtils.isEmpty(mangerPhone) && Utils.mobileNoRegExp(mangerPhone)) {
				tvMangerPhone.setText(mangerPhone);
				tvMangerPhone.setSelection(tvMangerPhone.getText().toString().trim().length());
			}
		}
		tempFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
	}

	/**
	 * Looks up the views and sets the bind-mode defaults: password, SM phone, birthday and gender
	 * rows hidden, name disabled. initData and changeTextView later change these for edit mode and
	 * admins.
	 */
	private void findView() {
		setTitle(this.getResources().getString(R.string.sm_bind_title));
		mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		mLeftImageView.setOnClickListener(this);
		rightViewText = (TextView) findViewById(R.id.ivTitleBtnRightText);
		// setRightButton receives this activity as the listener, so the right text reaches onClick
		// with id ivTitleBtnRightText.
		setRightButton(R.string.btn_submit, this);
		etSmName = (EditText) findViewById(R.id.et_sm_bind_tv_name);
		etSmImei = (EditText) findViewById(R.id.et_sm_bind_tv_imei);
		etSmPassW = (EditText) findViewById(R.id.et_sm_bind_tv_password);
		etSmRelation = (EditText) findViewById(R.id.tv_sm_bind_tv_relation);

		rlSmPassW = (RelativeLayout) findViewById(R.id.sm_bind_tv_password_rl);
		genderRl = (RelativeLayout) findViewById(R.id.sm_bind_tv_gender_rl);
		tvGender = (TextView) findViewById(R.id.tv_sm_bind_tv_gender);
		birthdayRl = (RelativeLayout) findViewById(R.id.sm_bind_tv_birthday_rl);
		tvBirthday = (TextView) findViewById(R.id.tv_sm_bind_tv_birthday);
		rlSMPhone = (RelativeLayout) findViewById(R.id.rl_sm_bind_tv_smphone);
		tvSMPhone = (EditText) findViewById(R.id.tv_sm_bind_tv_smphone);
		tvMangerPhone = (EditText) findViewById(R.id.tv_sm_bind_tv_mangerphone);
		nickNameRl = (RelativeLayout) findViewById(R.id.rl_sm_bind_nickname);
		headIconRl = (RelativeLayout) findViewById(R.id.rl_sm_bind_head);
		mBindHead = (ImageView) findViewById(R.id.iv_sm_bind_headicon);
		mBtnDel = (TextView) findViewById(R.id.btn_sm_delete);
		etSmName.setEnabled(false);
		etSmImei.setEnabled(true);
		etSmRelation.setEnabled(true);
		rlSMPhone.setVisibility(View.GONE);
		rlSmPassW.setVisibility(View.GONE);
		birthdayRl.setVisibility(View.GONE);
		genderRl.setVisibility(View.GONE);

		tvGender.setOnClickListener(this);
		tvBirthday.setOnClickListener(this);
		headIconRl.setOnClickListener(this);
		mBindHead.setOnClickListener(this);

		mBtnDel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the back arrow and the back key both go to toBack, so each exit
		// asks for confirmation.
		if (v.getId() == R.id.ivTitleBtnLeftButton) { // 返回
			toBack();
		} else if (v.getId() == R.id.ivTitleBtnRightText) {
			if (isEditSM) {
				editSM();
			} else {
				submitSM();
			}

		} else if (v.getId() == R.id.tv_sm_bind_tv_gender) {
			// 性别在 女 -> 男 -> 保密 之间循环切换
			String sex = tvGender.getText().toString().trim();
			// Text that matches none of the three strings, such as a sex value from the server,
			// stays unchanged when tapped.
			if (sex.equals(this.getResources().getString(R.string.sm_bind_tv_gender_girl))) {
				tvGender.setText(this.getResources().getString(R.string.sm_bind_tv_gender_boy));
			} else if (sex.equals(this.getResources().getString(R.string.sm_bind_tv_gender_boy))) {
				tvGender.setText(this.getResources().getString(R.string.sm_bind_tv_gender_secret));
			} else if (sex.equals(this.getResources().getString(R.string.sm_bind_tv_gender_secret))) {
				tvGender.setText(this.getResources().getString(R.string.sm_bind_tv_gender_girl));
			}
		} else if (v.getId() == R.id.tv_sm_bind_tv_birthday) {
			showDateDialog();
		} else if (v.getId() == R.id.rl_sm_bind_head || v.getId() == R.id.iv_sm_bind_headicon) {
			toObjectPhoto();
		} else if (v.getId() == R.id.btn_sm_delete) {
			// The delete button is visible only in edit mode, where mSMBindData has been checked
			// for null in initData.
			showRemind(mSMBindData);
		}
	}

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showDateDialog() {
		String birthday = tvBirthday.getText().toString().trim();
		String[] birthdays = birthday.split("-");
		if (birthdays.length == 3) {
			new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, this, Integer.parseInt(birthdays[0]),Integer.parseInt(birthdays[1])-1,  Integer.parseInt(birthdays[2])).show();
		} else {
			new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, this, 2014, 3, 1).show();
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Adds one to the zero-based month and pads month and day below 10, so 2015, 0, 5 becomes
		// "2015-01-05", the same form showDateDialog parses.
		String date = new StringBuilder().append(year).append("-").append((monthOfYear + 1) > 9 ? (monthOfYear + 1) : "0" + (monthOfYear + 1)).append("-")
				.append((dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth))).toString();
		tvBirthday.setText(date);
	}

	private void toObjectPhoto() {
		SelectImageDialog dialog = new SelectImageDialog(SMBindActivity.this);
		dialog.show();
	}

	/**
	 * Copies mSMBindData into the form, writing "" for empty values and moving each cursor to the
	 * end. Only isAdmin == 1 shows and fills the password and SM phone rows and enables gender,
	 * birthday and name; any other value hides or disables them.
	 */
	private void changeTextView() {
		if (mSMBindData == null) {
			return;
		} else {
			etSmName.setText(!TextUtils.isEmpty(mSMBindData.nickName) ? mSMBindData.nickName : "");
			etSmName.setSelection(etSmName.getText().toString().trim().length());
			
			etSmImei.setText(!TextUtils.isEmpty(mSMBindData.imei) ? mSMBindData.imei : "");
			etSmImei.setSelection(etSmImei.getText().toString().trim().length());
			
			etSmRelation.setText(!TextUtils.isEmpty(mSMBindData.relationshipName) ? mSMBindData.relationshipName : "");
			etSmRelation.setSelection(etSmRelation.getText().toString().trim().length());
			
			// An empty sex or the literal text "null" shows the girl string; any other value is
			// shown exactly as the server sent it.
			tvGender.setText(!TextUtils.isEmpty(mSMBindData.sex) ? (mSMBindData.sex.equals("null") ? this.getResources().getString(R.string.sm_bind_tv_gender_girl):mSMBindData.sex) : this.getResources().getString(R.string.sm_bind_tv_gender_girl));
			// A missing birthday shows the text of Utils.getCurrentTime(); showDateDialog uses it
			// only if it splits into three dash-separated parts.
			tvBirthday.setText(!TextUtils.isEmpty(mSMBindData.birthday) ? mSMBindData.birthday : Utils.getCurrentTime());

			tvMangerPhone.setText(!TextUtils.isEmpty(mSMBindData.getRelationshipMobile()) ? mSMBindData.getRelationshipMobile() : "");
			tvMangerPhone.setSelection(tvMangerPhone.getText().toString().trim().length());

			if (mSMBindData.isAdmin == 1) {// 管理员
				rlSmPassW.setVisibility(View.VISIBLE);
				rlSMPhone.setVisibility(View.VISIBLE);
				etSmPassW.setEnabled(true);
				etSmPassW.setText(!TextUtils.isEmpty(mSMBindData.chatPassword) ? mSMBindData.chatPassword : "");
				etSmPassW.setSelection(etSmPassW.getText().toString().trim().length());
				
				tvSMPhone.setEnabled(true);
				tvSMPhone.setText(!TextUtils.isEmpty(mSMBindData.getSMMobile()) ? mSMBindData.getSMMobile() : "");
				tvSMPhone.setSelection(tvSMPhone.getText().toString().trim().length());
				tvGender.setEnabled(true);
				tvBirthday.setEnabled(true);
				etSmName.setEnabled(true);
			} else {
				rlSmPassW.setVisibility(View.GONE);
				rlSMPhone.setVisibility(View.GONE);
				tvGender.setEnabled(false);
				tvBirthday.setEnabled(false);
				etSmName.setEnabled(false);
			}

			if (!TextUtils.isEmpty(mSMBindData.relationshipPicture)) {
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_head_default).showImageForEmptyUri(R.drawable.ic_head_default).showImageOnFail(R.drawable.ic_head_default)
						.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
				// The full URL is imgServer followed by relationshipPicture; the default head
				// shows while loading, for an empty URI and on failure, and the image is cached in
				// memory and on disk.
				ImageLoader.getInstance().displayImage(mSMBindData.imgServer + mSMBindData.relationshipPicture, mBindHead, options);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera branch checks RESULT_OK; the gallery and crop branches act whenever the
		// returned Intent and its data are non-null.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// 拍照
				if (tempFile != null) {
					startPhotoZoom(Uri.fromFile(tempFile)); // 裁剪图片
					Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(tempFile));
				}
			}
			break;

		case PHOTO_REQUEST_GALLERY:
			// 从相册选择
			if (data != null) {
				if (data.getData() != null) {
					startPhotoZoom(data.getData());
				}
			}
			break;

		case PHOTO_REQUEST_CUT:
			// 从剪切图片返回的数据
			if (data != null) {
				sendPicToNext(data);
			}

			break;
		}
	}

	/**
	 * 裁剪图片
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks the crop action for a 1:1, 100x100 result written to outFile and also returned as a
		// bitmap in the "data" extra. Any exception, such as no activity handling the action, is
		// swallowed, so the tap then does nothing.
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// 裁剪框比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);// 输出图片大小
			intent.putExtra("outputY", 100);
			outFile = new File(Utils.IMAGE_TEMP, "sm.jpg");
			intent.putExtra("output", Uri.fromFile(outFile));
			intent.putExtra("return-data", true);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示裁剪后的头像并上传
	 */
	private void sendPicToNext(Intent data) {
		// Shows the bitmap from the "data" extra and uploads the outFile path to
		// SERVER_UPLOAD_URL; the result comes back to myHandler. Without a bitmap, imageUrl is
		// cleared and nothing is uploaded.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				imageUrl = "";
			} else {
				// 头像
				mBindHead.setImageBitmap(photo);
				// 上传头像
				if (outFile != null) {
					imageUrl = outFile.getAbsolutePath();
					UploadUtil.uploadPic(imageUrl, com.teldalia.sm.Constants.SERVER_UPLOAD_URL,myHandler);

				} else {
					Log.e("tag", "outFile==null");
					// Only restores the file path; the picture from this crop is not uploaded.
					outFile = new File(Utils.IMAGE_TEMP, "sm.jpg");
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UploadUtil.UPLOADSUCESS) {
				mUploadedUrl = (String) msg.obj;
			} else if (msg.what == UploadUtil.UPLOADFAIL) {
				mUploadedUrl = "";
			}
			super.handleMessage(msg);
		}
	};

	CustomRemindDialog mCustomRemindDialog;

	public void showRemind(final SMBindData data) {
		// On OK the dialog closes and deletedManager runs with the admin relationship id; no
		// callback is set for cancel, so cancelling does not delete.
		final CustomRemindDialog dialog = new CustomRemindDialog(SMBindActivity.this).setMessage(SMBindActivity.this.getResources().getString(R.string.sm_binder_remove));
		dialog.setOkListener(new CustomRemindDialog.OkClickListener() {
			@Override
			public void doOk() {
				if (!SMBindActivity.this.isFinishing() && dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				deletedManager(data, SMSdk.getSMSdk().getAdminRelationshipId());

			}
		});
		dialog.show();
	}

	/**
	 * The opratorId key is spelled as shown. If the current user's relationshipId equals
	 * adminRelationId, that admin id is sent; otherwise the binding's own relationshipId is sent.
	 * For example, user "A" with admin "A" sends "A", while user "B" sends
	 * data.getRelationshipId().
	 */
	public void deletedManager(SMBindData data, String adminRelationId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", data.getImei());
			jsonObject.put("relationshipId", data.getRelationshipId());
			if (SMSdk.getSMSdk().getRelationshipId().equals(adminRelationId)) {
				jsonObject.put("opratorId", adminRelationId);
			} else {
				jsonObject.put("opratorId", data.getRelationshipId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Replaces the shared dialog field; SMDelCallback dismisses this one.
		dialog = new CustomProgressDialog(SMBindActivity.this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
		dialog.show();
		HttpUtils.sendPost(NetConstants.TELLER_DEL, jsonObject.toString(), new SMDelCallback());
	}

	/**
	 * 编辑小管家
	 */
	private void editSM() {
		// Copies each field into mSMBindData as it is checked, so an early return still leaves the
		// earlier setters applied. Empty optional fields keep their old values. The order of
		// checks is name, relation, then the password for an admin.
		String nickName = etSmName.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(SMBindActivity.this, this.getResources().getString(R.string.sm_bind_tv_imei_hint), Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSMBindData.setNickName(nickName);
		}

		String relationshipName = etSmRelation.getText().toString().trim();
		if (TextUtils.isEmpty(relationshipName)) {
			Toast.makeText(SMBindActivity.this, this.getResources().getString(R.string.sm_bind_tv_relation_hint), Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSMBindData.setRelationshipName(relationshipName);
		}

		String gender = tvGender.getText().toString().trim();
		if (!TextUtils.isEmpty(gender)) {
			mSMBindData.setGender(gender);
		}

		String birthday = tvBirthday.getText().toString().trim();
		if (!TextUtils.isEmpty(birthday)) {
			mSMBindData.setBirthday(birthday);
		}

		String managerPhone = tvMangerPhone.getText().toString().trim();
		if (!TextUtils.isEmpty(managerPhone)) {
			mSMBindData.setRelationshipMobile(managerPhone);
		}

		String smPhone = tvSMPhone.getText().toString().trim();
		if (!TextUtils.isEmpty(smPhone)) {
			mSMBindData.setSMMobile(smPhone);
		}

		String password = etSmPassW.getText().toString().trim();
		// For an admin the password is required here, but it is not part of this update body;
		// UpdateStringCallback sends it afterwards through submitPassWord.
		if (TextUtils.isEmpty(password) && mSMBindData.isAdmin == 1) {
			Toast.makeText(SMBindActivity.this, this.getResources().getString(R.string.sm_bind_tv_password_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", mSMBindData.getImei());
			jsonObject.put("nickName", mSMBindData.getNickName());
			jsonObject.put("relationshipId", mSMBindData.getRelationshipId());
			// type is always 1 in the update body; sex comes from the gender text copied in above.
			jsonObject.put("type", 1);
			jsonObject.put("sex", mSMBindData.getGender());

			jsonObject.put("birthday", mSMBindData.getBirthday());
			jsonObject.put("relationshipName", mSMBindData.getRelationshipName());
			jsonObject.put("relationshipMobile", mSMBindData.getRelationshipMobile());
			jsonObject.put("mobile", mSMBindData.getSMMobile());// 小管家手机号
			// This is the old picture unless an upload finished since the screen opened, which
			// either replaced it or cleared it.
			jsonObject.put("relationshipPicture", mUploadedUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		dialog = new CustomProgressDialog(SMBindActivity.this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
		dialog.show();

		HttpUtils.sendPost(NetConstants.TELLER_INFO_UPDATE, jsonObject.toString(), new UpdateStringCallback());
	}

	/**
	 * onError only closes the progress dialog: no message appears and the screen stays open.
	 */
	public class UpdateStringCallback extends StringCallback {
		@Override
		public void onError(Call call, Exception e) {
			if (!SMBindActivity.this.isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

		@Override
		public void onResponse(String response) {
			if (!SMBindActivity.this.isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);
				Gson gson = new Gson();
				try {
					SMBindDataResponse mResponse = gson.fromJson(response, SMBindDataResponse.class);
					// On error "0" with an admin binding, a typed password that is non-empty and
					// differs from chatPassword goes on to submitPassWord. With chatPassword
					// "1234", typing "1234" finishes; typing "5678" calls submitPassWord("5678").
					// Parse or null-field exceptions are caught and printed.
					if (mResponse.error.equals("0")) {
						if (mSMBindData.isAdmin == 1) {
							String mPassword = etSmPassW.getText().toString().trim();
							if (TextUtils.isEmpty(mPassword) || mPassword.equals(mSMBindData.chatPassword)) {
								finish();
								SMSdk.getSMSdk().notifyBindChanged();
							} else {
								submitPassWord(mPassword);
							}
						} else {
							finish();
							SMSdk.getSMSdk().notifyBindChanged();
						}
					} else {
						Toast.makeText(SMBindActivity.this, mResponse.msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a new binding for the current user's relationshipId with relationship type 1. IMEI
	 * and relation name are required, and the manager phone is optional. The body also fixes
	 * bindingType "1" and code "".
	 */
	private void submitSM() {
		mSMInfoData = new SMBindData();
		mSMInfoData.setRelationshipId(SMSdk.getSMSdk().getRelationshipId());
		mSMInfoData.setRelationshipType(1);//和小管家的关系

		String imeiStr = etSmImei.getText().toString().trim();
		if (TextUtils.isEmpty(imeiStr)) {
			Toast.makeText(SMBindActivity.this, this.getResources().getString(R.string.sm_bind_tv_imei_hint), Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSMInfoData.setImei(imeiStr);
		}

		String relationshipName = etSmRelation.getText().toString().trim();
		if (TextUtils.isEmpty(relationshipName)) {
			Toast.makeText(SMBindActivity.this, this.getResources().getString(R.string.sm_bind_tv_relation_hint), Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSMInfoData.setRelationshipName(relationshipName);
		}

		String mangerPhone = tvMangerPhone.getText().toString().trim();
		if (!TextUtils.isEmpty(mangerPhone)) {
			mSMInfoData.setRelationshipMobile(mangerPhone);
		}

		if (mSMInfoData != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("imei", mSMInfoData.getImei());
				jsonObject.put("nickName", mSMInfoData.getNickName());
				jsonObject.put("relationshipId", mSMInfoData.getRelationshipId());
				jsonObject.put("relationshipType", mSMInfoData.getRelationshipType());
				jsonObject.put("relationshipName", mSMInfoData.getRelationshipName());
				jsonObject.put("relationshipMobile", mSMInfoData.getRelationshipMobile());
				jsonObject.put("bindingType", "1");
				jsonObject.put("code", "");
				jsonObject.put("relationshipPicture", mUploadedUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			dialog = new CustomProgressDialog(SMBindActivity.this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
			dialog.show();
			// The reply goes to BindStringCallback, which passes a non-empty body to
			// responseToJson.
			HttpUtils.sendPost(NetConstants.TELLER_BIND, jsonObject.toString(), new BindStringCallback());

		}
	}

	/**
	 * onError only closes the progress dialog and leaves the form open for another submit.
	 */
	public class BindStringCallback extends StringCallback {
		@Override
		public void onError(Call call, Exception e) {
			if (!SMBindActivity.this.isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

		@Override
		public void onResponse(String response) {
			if (!SMBindActivity.this.isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);
				responseToJson(response);
			}
		}
	}

	private void responseToJson(String json) {
		Gson gson = new Gson();
		try {
			SMBindDataResponse response = gson.fromJson(json, SMBindDataResponse.class);
			// On success the returned relation becomes currentBindData, is appended to
			// bindDataList, and listChanged is set before the screen decides how to close.
			if (response.error.equals("0")) {
				SMSdk.getSMSdk().currentBindData = response.relation;
				SMSdk.getSMSdk().bindDataList.add(response.relation);
				SMSdk.getSMSdk().listChanged = true;
				// A null relation, or a non-admin one, finishes right away after
				// notifyBindChanged.
				if (response.relation == null || response.relation.isAdmin != 1) {
					SMSdk.getSMSdk().notifyBindChanged();
					this.finish();
				} else if (response.relation != null && response.relation.isAdmin == 1) {
					// 管理员绑定成功后设置聊天密码
					new SubmitDialog(SMBindActivity.this).configure("", true, new SubmitDialog.setOnSubmitListener() {
						@Override
						public void submitData(String password) {
							submitPassWord(password);
						}

						@Override
						public void cancel() {
							SMBindActivity.this.finish();
							SMSdk.getSMSdk().notifyBindChanged();
						}
					}).show();
				}
				// The server message is toasted on both success and failure.
				Toast.makeText(SMBindActivity.this, response.msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SMBindActivity.this, response.msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In bind mode mSMBindData starts null, so this falls back to the currentBindData stored by
	 * responseToJson; with neither, the screen just closes.
	 */
	final void submitPassWord(String password) {
		if (mSMBindData == null) {
			mSMBindData = SMSdk.getSMSdk().currentBindData;
		}
		if (mSMBindData == null) {
			finish();
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", mSMBindData.getImei());
			jsonObject.put("relationshipId", mSMBindData.getRelationshipId());
			jsonObject.put("chatPassword", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shows a progress dialog only in bind mode; in edit mode UpdateStringCallback has already
		// dismissed its dialog before calling here.
		if(!isEditSM){
			dialog = new CustomProgressDialog(SMBindActivity.this).startLoading(R.drawable.refresh_normal).setMessage(
					getString(R.string.tips_network_waiting));
			dialog.show();
		}
		HttpUtils.sendPost(NetConstants.APPSET_VIDEO_PW, jsonObject.toString(), new SetPWStringCallback());

	}

	/**
	 * Success finishes the screen and calls notifyBindChanged; a server error toasts its message
	 * and keeps the screen open.
	 */
	public class SetPWStringCallback extends StringCallback {
		@Override
		public void onError(Call call, Exception e) {
			if (!SMBindActivity.this.isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

		@Override
		public void onResponse(String response) {
			if (!SMBindActivity.this.isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);
				Gson gson = new Gson();
				try {
					SMBindDataResponse mResponse = gson.fromJson(response, SMBindDataResponse.class);
					if (mResponse.error.equals("0")) {
						finish();
						SMSdk.getSMSdk().notifyBindChanged();
					} else {
						Toast.makeText(SMBindActivity.this, mResponse.msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The server message is toasted whether the delete succeeded or not.
	 */
	public class SMDelCallback extends StringCallback {
		@Override
		public void onError(Call call, Exception e) {
			if (!SMBindActivity.this.isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

		@Override
		public void onResponse(String response) {
			if (!SMBindActivity.this.isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);
				Gson gson = new Gson();
				try {
					JSONResponseData mJsonResponseData = gson.fromJson(response, JSONResponseData.class);
					Toast.makeText(SMBindActivity.this, mJsonResponseData.msg, Toast.LENGTH_SHORT).show();
					if (mJsonResponseData.error.equals("0")) {
						for (SMBindData data : SMSdk.getSMSdk().bindDataList) {
							// Removes the first entry with the same imei and breaks at once,
							// because continuing the for-each after remove would throw
							// ConcurrentModificationException.
							if (data.imei.equals(mSMBindData.imei)) {
								SMSdk.getSMSdk().bindDataList.remove(data);
								break;
							}
						}
						
						// Marks the list changed and finishes; a non-zero error leaves the screen
						// open.
						SMSdk.getSMSdk().listChanged = true;
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Asks for confirmation with an edit or add message for the mode; only OK finishes, and
	 * cancelling keeps any unsaved input.
	 */
	private void toBack() {
		if (isEditSM) {
			mCustomRemindDialog = new CustomRemindDialog(SMBindActivity.this)
					.setMessage(SMBindActivity.this.getResources().getString(R.string.sm_binders_edit_hint));
		} else {
			mCustomRemindDialog = new CustomRemindDialog(SMBindActivity.this).setMessage(SMBindActivity.this.getResources().getString(R.string.sm_binders_add_hint));
		}
		mCustomRemindDialog.setOkListener(new CustomRemindDialog.OkClickListener() {

			@Override
			public void doOk() {
				if (!SMBindActivity.this.isFinishing() && mCustomRemindDialog != null && mCustomRemindDialog.isShowing()) {
					mCustomRemindDialog.dismiss();
					mCustomRemindDialog = null;
				}
				SMBindActivity.this.finish();
			}
		});
		mCustomRemindDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is skipped for the back key, so the default back handling never starts
		// here and the toBack dialog decides whether the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
