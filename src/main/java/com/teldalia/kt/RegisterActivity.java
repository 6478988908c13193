/*
 * Registers a new account from a login name, password, confirmation and email. attemptRegister
 * checks the inputs in order: network, name, password, confirmation, email. It stops at the first
 * failure with a toast, and only then posts the values with the device token. A JSON reply with
 * resultFlag true shows resultMsg, sets RESULT_OK and finishes. A flag of false shows resultMsg
 * and stays on the screen. A missing flag or an unparsable reply gives a generic error. Focus
 * listeners warn early about bad input but never block the submit.
 */
package com.teldalia.kt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.http.HttpCallBackListener;
import com.teldalia.kt.http.HttpUtil;
import com.teldalia.kt.ui.EmailAutoCompleteTextView;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity {

	private EmailAutoCompleteTextView emailEdit;
	EditText nameEdit, passwordEdit, confirmPasswordEdit;
	/**
	 * State of the agreement radio image: set true in onCreate and flipped on each tap of
	 * rl_radio.
	 */
	boolean agreeChecked;
	Button registerButton;
	LoadingDialog progressDialog;
	LinearLayout agreeLayout;
	/**
	 * Filled by attemptRegister from the trimmed field text just before each check.
	 */
	String loginName, password ;
	private String confirmPassword,email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		com.umeng.message.PushAgent.getInstance(this).onAppStart();
		nameEdit = (EditText) findViewById(R.id.rl_name);
		if("kt01w".equals("zhuhaiyunxun")){
			nameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if("kt01w".equals("zhongxing")){
			findViewById(R.id.line_regist_agree).setVisibility(View.GONE);
		}
		passwordEdit = (EditText) findViewById(R.id.rl_pass);
		passwordEdit.setTypeface(Typeface.SANS_SERIF);
		confirmPasswordEdit = (EditText) findViewById(R.id.rl_confirm_passcon);
		confirmPasswordEdit.setTypeface(Typeface.SANS_SERIF);
		emailEdit = (EmailAutoCompleteTextView) findViewById(R.id.tv_auto_email);
		findViewById(R.id.rl_title).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		TextView agreementView = ((TextView) findViewById(R.id.rl_agreement));
		agreementView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		agreementView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent textIntent = new Intent(RegisterActivity.this,
						ActivityUserAgreement.class);
				// Passes "zh" when the locale's language code ends with "zh", and "en" for every
				// other language.
				if(!isChineseLocale()){
					textIntent.putExtra("lang", "en");
				}else{
					textIntent.putExtra("lang", "zh");
				}
				startActivity(textIntent);
			}
		});
		registerButton = (Button) findViewById(R.id.rl_reg_);
		//注册
		registerButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				attemptRegister();
			}
		});
		// Starts true, so the first tap on the radio shows the not-checked image.
		agreeChecked = true;
		final ImageView radioView = (ImageView) findViewById(R.id.rl_radio);
		radioView.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!agreeChecked) {
					radioView.setImageResource(R.drawable.registered_checked);
				} else {
					radioView.setImageResource(R.drawable.registered_notchecked);
				}
				agreeChecked = !agreeChecked;
			}
		});
		//注册:隐藏软键盘
				findViewById(R.id.rl_title).setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils.hideSoftKeyboard(RegisterActivity.this, v);
						RegisterActivity.this.finish();
					}
				});
		if ("kt01w".equals("nologo")
				|| "kt01w".equals("fushikang")||"kt01w".equals("zhongxing")) {
			findViewById(R.id.line_regist_agree).setVisibility(View.INVISIBLE);
		}
		

		// Attached last, once every EditText it touches has been bound above.
		setFocusListeners();
	}
	
	/**
	 * These checks only toast on focus loss, and an empty field is never flagged here.
	 * attemptRegister repeats the checks before anything is sent.
	 */
	private void setFocusListeners() {
		nameEdit.setOnFocusChangeListener( new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(!hasFocus){
					
					String useName = nameEdit.getText().toString().trim();
					if (TextUtils.isEmpty(useName)) {
						return;
					}
					// The same characters attemptRegister rejects for the login name.
					if (useName.contains("@") || useName.contains("&")) {
						Toast.makeText(RegisterActivity.this, getString(R.string.name_not_content), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		passwordEdit.setOnFocusChangeListener( new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
					String text = passwordEdit.getText().toString().trim();
					// Uses the same AppUtils rule as attemptRegister, so a warning here means the
					// submit will also fail.
					if(!TextUtils.isEmpty(text) && !AppUtils.isValidPassword(text)){
						Toast.makeText(RegisterActivity.this,getString(R.string.password_err_message), Toast.LENGTH_SHORT).show();
					}
				}				
			}
		});
		confirmPasswordEdit.setOnFocusChangeListener( new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

                if(!hasFocus){
					String text = confirmPasswordEdit.getText().toString().trim();
					if(!TextUtils.isEmpty(text) && !AppUtils.isValidPassword(text)){
						Toast.makeText(RegisterActivity.this,getString(R.string.password_confirm_err_message), Toast.LENGTH_SHORT).show();
					}
				}				
			}
		});
	}

	/**
	 * Runs on each tap of the register button. Every failed check returns before the dialog opens,
	 * so no request goes out for bad input.
	 */
	final void attemptRegister() {
		// 判断是否可以请求网络
		if(AppUtils.isNetworkUnavailable(RegisterActivity.this)){

			Toast.makeText(this, getString(R.string.no_net_no_register), Toast.LENGTH_SHORT).show();
			return;
		}
		// The text is trimmed, so "  bob " is sent as "bob", and a field of only spaces counts as
		// empty.
		loginName = nameEdit.getText().toString().trim();
		if( "".equals(loginName) ){
			Toast.makeText(this, getString(R.string.input_account), Toast.LENGTH_SHORT).show();
			return;
		}
		if (loginName.contains("@") || loginName.contains("&")) {
			Toast.makeText(this, getString(R.string.name_not_content), Toast.LENGTH_SHORT).show();
			return;
		}
		password = passwordEdit.getText().toString().trim();
		if( "".equals(password) ){
			Toast.makeText(this, getString(R.string.password_cannot_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!AppUtils.isValidPassword(password)) {
			Toast.makeText(RegisterActivity.this,
					getString(R.string.password_length_err), Toast.LENGTH_SHORT).show();
			return;
		}
		// This runs after isValidPassword and reuses the name message for a '&' in the password.
		if (password.contains("&")) {
			Toast.makeText(this, getString(R.string.name_not_content),
					Toast.LENGTH_SHORT).show();
			return;
		}
		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		if( "".equals(confirmPassword) ){
			Toast.makeText(this, getString(R.string.password_confrim_not_null), Toast.LENGTH_SHORT).show();
			return;
		}
		// Both values are compared after trimming, so "abc1 " and "abc1" match.
		if (password.equals(confirmPassword) == false) {
			Toast.makeText(this, getString(R.string.password_not_equals_confrim),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		email = emailEdit.getText().toString().trim();
		if( "".equals(email) ){
			Toast.makeText(this, getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!AppUtils.isValidEmail(email)) {
			Toast.makeText(this, getString(R.string.email_err), Toast.LENGTH_SHORT).show();
			return;
		}

		// The device token is read again on each attempt, not cached, and sent as clientId.
		String deviceToken = AppUtils.getDeviceToken();

		Map<String, String> values = new HashMap<String, String>();
		values.put("loginName", loginName);
		values.put("password", password);
		values.put("confirmPassword", confirmPassword);
		values.put("email", email);
		//每次注册时都重新获取deviceToken
		values.put("clientId", deviceToken);
		// The dialog is shown before the post and also handed to HttpUtil.post.
		progressDialog = new LoadingDialog(this)
		.setIconResource(R.drawable.refresh_normal);
		progressDialog.setMessageText(getString(R.string.dialog_message_signing));
		progressDialog.show();
		// The endpoint is the configured server base followed by /api/registration.
		String url = AppUtils.getServerUrl(RegisterActivity.this) + "/api/registration";
			if("kt01w".equals("zhuhaiyunxun")){
			url = "http://203.0.113.10/tracker-site/api/registration";
		}
			HttpUtil.post(url, values, this, progressDialog,new HttpCallBackListener() {
            @Override
			public void onFinish(String response){
            	// The dialog is dismissed before parsing, so it closes on success, on a server
            	// refusal and on a parse failure.
            	progressDialog.dismiss();
            	
            	try {
					// A non-object reply fails the cast, and a missing resultMsg fails
					// getAsString. Both land in the catch below and show the generic service
					// error.
					JsonObject json = (JsonObject) new JsonParser().parse(response);
					if(null != json.get("resultFlag")){
						if(json.get("resultFlag").getAsBoolean()){
							Toast.makeText(RegisterActivity.this, json.get("resultMsg").getAsString(), Toast.LENGTH_SHORT).show();
							// Lets a caller that started this screen for a result know that
							// registration succeeded.
							setResult( Activity.RESULT_OK );
							RegisterActivity.this.finish();
						}else{
							Toast.makeText(RegisterActivity.this, json.get("resultMsg").getAsString(), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(RegisterActivity.this, getString(R.string.service_error_err_message), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
				    Toast.makeText(RegisterActivity.this, getString(R.string.service_error_err_message), Toast.LENGTH_SHORT).show();
				}
            }
            @Override
			public void onError(Exception e){
		    	// The dialog is dismissed only while the activity is alive and the dialog is still
		    	// showing.
		    	if(progressDialog != null && !RegisterActivity.this.isFinishing() && progressDialog.isShowing()){
		    		progressDialog.dismiss();
			    }
            	Toast.makeText(RegisterActivity.this, getString(R.string.request_error_err_message), Toast.LENGTH_SHORT).show();
            }
        });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called, and the key is then still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 判断是不是中文
	 * 
	 * @return
	 */
	private boolean isChineseLocale() {
		String language = getResources().getConfiguration().locale
				.getLanguage();
		LogUtils.debug("tag", "当前的语言：" + language);
		// Compares the language code only, so any zh locale counts whatever its region.
		return language.endsWith("zh");
	}
}
