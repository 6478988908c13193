/*
 * Lets the signed-in user change the account password. changePassword checks the form in a fixed
 * order (network, account, old password against the stored one, new password rules, confirmation,
 * difference from the old password), shows a progress dialog and sends the request through
 * SocketClient. PasswordChangeReceiver is registered in onCreate and unregistered in onDestroy. On
 * a result broadcast it closes the dialog and shows the result text. On success it wipes the
 * stored credentials and session, finishes every activity in BaseActivity.activityStack and opens
 * the login screen.
 */
package com.teldalia.kt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalia.kt.session.SessionHelper;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.DES;
import com.umeng.message.PushAgent;

public class ActivityChangePassword extends BaseActivity {
	EditText accountEdit;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmEdit;
	private Button changeButton;
	LoadingDialog progressDialog;
	private PasswordChangeReceiver passwordReceiver;

	private String account;
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;
	/**
	 * Shared static listener; initListeners later replaces it on all three password fields with
	 * empty listeners.
	 */
	public static OnFocusChangeListener focusListener = new ProductSupport();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password_layout);
		PushAgent.getInstance(this).onAppStart();
		passwordReceiver = new PasswordChangeReceiver();
		// The overload taking an exported flag only exists from API 33, so older versions use the
		// two-argument registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(passwordReceiver, new IntentFilter("com.example.utils.passwordChangeResult"),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(passwordReceiver, new IntentFilter("com.example.utils.passwordChangeResult"));
		}
		initViews();
		initListeners();
		// Joining activityStack lets the success branch of PasswordChangeReceiver finish this
		// screen along with the others.
		BaseActivity.activityStack.add(this);
	}

	private void initViews() {
		accountEdit = ((EditText) findViewById(R.id.et_current_account));
		// Pre-fills the account with the stored login name if one exists.
		fillField("key_nameex", accountEdit);
		oldPasswordEdit = ((EditText) findViewById(R.id.et_old_password));
		oldPasswordEdit.setOnFocusChangeListener(focusListener);
		newPasswordEdit = ((EditText) findViewById(R.id.et_new_password));
		newPasswordEdit.setOnFocusChangeListener(focusListener);
		confirmEdit = ((EditText) findViewById(R.id.et_confirm_password));
		confirmEdit.setOnFocusChangeListener(focusListener);
		changeButton = ((Button) findViewById(R.id.bt_change_password));
	}

	private void initListeners() {
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithAnimation();
			}
		});
		changeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePassword();

			}
		});
		// Runs after initViews, so the empty listeners set next replace the focusListener assigned
		// there.
		accountEdit.setOnFocusChangeListener(new Notifier(this));
		oldPasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// nothing to do on focus change
			}
		});
		newPasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// nothing to do on focus change
			}
		});
		confirmEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// nothing to do on focus change
			}
		});

	}

	/**
	 * 校验输入并提交修改密码请求
	 */
	final void changePassword() {
		// Each check stops at the first failure with a toast; later fields are not read until the
		// earlier ones pass.
		if (AppUtils.isNetworkUnavailable(this)) {
			Toast.makeText(this, getString(R.string.no_net_no_register), Toast.LENGTH_SHORT).show();
			return;
		}
		account = accountEdit.getText().toString().trim();
		if ("".equals(account)) {
			Toast.makeText(this, getString(R.string.input_account), Toast.LENGTH_SHORT).show();
			return;
		}

		oldPassword = oldPasswordEdit.getText().toString().trim();
		if ("".equals(oldPassword)) {
			Toast.makeText(this, getString(R.string.hint_old_password), Toast.LENGTH_SHORT).show();
			return;
		}
		// 旧密码是否正确
		DES localDES = new DES();
		// The typed old password goes through the same DES.crypt call and mode that
		// saveCredentials applies before storing, so the two values can be compared directly.
		String srcStr = localDES.crypt(oldPassword, "DECODE", DES.getCodeKey());
		// When no password is stored, for example because remembering was off, the old-password
		// check is skipped and only the server can reject it.
		if (!TextUtils.isEmpty(AppUtils.getPreference(this, "password", SocketClient.PREFS_NAME)))
			if (!AppUtils.getPreference(this, "password", SocketClient.PREFS_NAME).equals(srcStr)) {
				Toast.makeText(this, getString(R.string.old_password_incorrect), Toast.LENGTH_SHORT).show();
				oldPasswordEdit.setText("");
				return;
			}
		newPassword = newPasswordEdit.getText().toString().trim();
		if ("".equals(newPassword)) {
			Toast.makeText(this, getString(R.string.hint_new_password), Toast.LENGTH_SHORT).show();
			return;
		}
		// An invalid new password clears both new-password fields so the user retypes them
		// together.
		if (!AppUtils.isValidPassword(newPassword)) {
			Toast.makeText(this, getString(R.string.password_length_err), Toast.LENGTH_SHORT).show();
			newPasswordEdit.setText("");
			confirmEdit.setText("");
			return;
		}
		confirmPassword = confirmEdit.getText().toString().trim();
		if ("".equals(confirmPassword)) {
			Toast.makeText(this, getString(R.string.password_confrim_not_null), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!newPassword.equals(confirmPassword)) {
			Toast.makeText(this, getString(R.string.password_not_equals_confrim), Toast.LENGTH_SHORT).show();
			newPasswordEdit.setText("");
			confirmEdit.setText("");
			return;
		}
		// Compared as trimmed text, so passwords differing only in surrounding spaces count as the
		// same.
		if (oldPassword.equals(newPassword)) {
			Toast.makeText(this, getString(R.string.password_is_same), Toast.LENGTH_SHORT).show();
			newPasswordEdit.setText("");
			confirmEdit.setText("");
			return;
		}
		this.progressDialog = new LoadingDialog(this).withIcon(R.drawable.refresh_normal);
		progressDialog.setMessageText(this.getString(R.string.changing_password));
		progressDialog.show();
		// The new password comes first and the old one second; completion is handled by
		// PasswordChangeReceiver when its broadcast arrives.
		SocketClient.changePassword(newPassword, oldPassword);
	}

	private void fillField(String key, EditText accountEdit) {
		String account = AppUtils.getPreference(this, key, SocketClient.PREFS_NAME);
		// Null or empty preferences leave the field as the layout defines it.
		if (account != null && !account.equals("")) {
			accountEdit.setText(account);
		}
	}

	final void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also dismisses a pending progress dialog, so no dialog outlives the activity; super
		// still receives the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
			finishWithAnimation();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate for either API branch.
		this.unregisterReceiver(this.passwordReceiver);
	}

	private void saveCredentials(String account, String password) {
		DES localDES = new DES();
		String passwd = localDES.crypt(password, "DECODE", DES.getCodeKey());
		// key_record decides whether the password is kept under "password"; socket_pass receives
		// the transformed password in both branches.
		if (AppUtils.getBooleanPreference(this, "key_record", SocketClient.PREFS_NAME)) {
			AppUtils.savePreferences(this, new String[] { account, passwd, passwd }, new String[] { "key_nameex",
					"password", "socket_pass" }, SocketClient.PREFS_NAME);
		} else {
			AppUtils.savePreferences(this, new String[] { account, "", passwd }, new String[] { "key_nameex",
					"password", "socket_pass" }, SocketClient.PREFS_NAME);
		}
	}

	/**
	 * Success is recognised only by an exact match of the result text against the
	 * change_password_success string, so a differently worded success reply takes the failure
	 * path.
	 */
	public class PasswordChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ((ActivityChangePassword.this.progressDialog != null)
					&& (ActivityChangePassword.this.progressDialog.isShowing())) {
				ActivityChangePassword.this.progressDialog.dismiss();
				ActivityChangePassword.this.progressDialog = null;
			}
			final String result = intent.getStringExtra("result");
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			if (context.getString(R.string.change_password_success).equals(result)) {
				// Called with an empty password, so the stored password entries are overwritten
				// and the old password is no longer kept.
				saveCredentials(account, "");
				SessionHelper.clearSession(context);
				// Finishes every tracked activity, this one included, before the login screen
				// starts as the only new screen.
				for (Activity activity : BaseActivity.activityStack) {
					activity.finish();
				}
				Intent nextIntent = new Intent(getApplicationContext(), com.teldalia.kt.loc.activity.account.LoginActivity.class);
				startActivity(nextIntent);
			}

		}

	}
}
