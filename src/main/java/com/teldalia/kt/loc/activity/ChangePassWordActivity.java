/*
 * Password-change screen with three masked fields, each limited to 16 characters by its own
 * TextWatcher. The submit button passes the trimmed old, new and confirmation values to
 * ChangePassWordPresenter, which answers through the IChangePassWordView callbacks: a custom
 * progress dialog, toasts, or a jump back to the login screen. Results that arrive through
 * noticeSuccess first close the dialog, then go to the presenter's handleEditPassWordResult, and
 * only then to the base class.
 */
package com.teldalia.kt.loc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.inf.IChangePassWordView;
import com.teldalia.kt.loc.presenter.ChangePassWordPresenter;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码页面
 * 
 */
public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener,IChangePassWordView {

	private EditText mOldPasswordt;
	private EditText mNewPasswordEt;
	private EditText mConfirmPasswordEt;
	private TextView mChangePasswordBtn;
	private ChangePassWordPresenter changePassWordPresenter;
	/**
	 * Progress dialog built in notifyShowCustomProgressDialog; closed by notifyDismissDialog or in
	 * onDestroy.
	 */
	CustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);

		// Built with the application context, and released and set to null in onDestroy.
		changePassWordPresenter = new ChangePassWordPresenter(this.getApplicationContext(), this);
		initCustomActionBar();

		findView();

		setOnClickListener();
	}
	private void initTitleBar() {
		((TextView) findViewById(com.teldalia.kt.R.id.ivTitleName))
				.setText(R.string.change_password);

		final ImageView backBtn = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
	}
    private void initCustomActionBar() {
        ImageView img_exit=(ImageView)findViewById(com.teldalia.kt.R.id.img_exit);
        img_exit.setOnClickListener(ChangePassWordActivity.this);
        TextView txt_tab_title=(TextView)findViewById(com.teldalia.kt.R.id.txt_activity_title);
        txt_tab_title.setText(R.string.change_password);
        TextView txt_action=(TextView)findViewById(com.teldalia.kt.R.id.txt_action);
        txt_action.setVisibility(View.GONE);
        ImageView img_msg=(ImageView)findViewById(com.teldalia.kt.R.id.img_menu);
        img_msg.setVisibility(View.GONE);
    }
	private void findView() {
		mOldPasswordt = (EditText) findViewById(R.id.old_password_Et);
		mOldPasswordt.setTypeface(Typeface.DEFAULT);  
		mOldPasswordt.setTransformationMethod(new PasswordTransformationMethod());  
		mNewPasswordEt = (EditText) findViewById(R.id.new_password_Et);
		mNewPasswordEt.setTypeface(Typeface.DEFAULT);  
		mNewPasswordEt.setTransformationMethod(new PasswordTransformationMethod());  
		mConfirmPasswordEt = (EditText) findViewById(R.id.confirm_password_Et);
		mConfirmPasswordEt.setTypeface(Typeface.DEFAULT);   
		mConfirmPasswordEt.setTransformationMethod(new PasswordTransformationMethod());   
		mChangePasswordBtn = (TextView) findViewById(R.id.change_password_tv);
	}

	private void setOnClickListener() {
		mChangePasswordBtn.setOnClickListener(this);
		// Each field has its own watcher class because each watcher keeps per-field state and
		// reads its own EditText's cursor.
		mOldPasswordt.addTextChangedListener(new textWatcher());
		mNewPasswordEt.addTextChangedListener(new NewPasswordWatcher());
		mConfirmPasswordEt.addTextChangedListener(new ConfirmPasswordWatcher());
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still on screen so it does not outlive the activity, then releases the
		// presenter.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		changePassWordPresenter.release();
		changePassWordPresenter = null;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.change_password_tv) {
			// The three values are trimmed and sent with no checks in this class.
			changePassWordPresenter.changePassword(mOldPasswordt.getText().toString().trim(),mNewPasswordEt.getText().toString().trim(),
					mConfirmPasswordEt.getText().toString().trim());
		} else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId() == com.teldalia.kt.R.id.img_exit) {
			toBack();
		}
		
	}

	private void toBack() {
		ChangePassWordActivity.this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes the activity here, and the event is not passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return false;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng page tracking under "CP"; onPause ends the same page, so the two calls must
		// stay paired.
		MobclickAgent.onPageStart("CP");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CP");
		MobclickAgent.onPause(this);
	}

	/**
	 * Caps the old-password field at charMaxNum characters. beforeTextChanged keeps the text
	 * reference, and afterTextChanged checks its length; when the limit is passed it deletes the
	 * character just before the cursor, writes the text back and restores the cursor from the
	 * saved start.
	 */
	class textWatcher implements TextWatcher{
		
		private CharSequence mContent;
		
		private int editStart,editEnd;
		
		private final int charMaxNum = 16;
				
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

				
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			mContent = s;
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = mOldPasswordt.getSelectionStart();
			editEnd = mOldPasswordt.getSelectionEnd();
			if(mContent.length()>charMaxNum){
				s.delete(editStart-1, editEnd);
				int tempSelection = editStart;
				mOldPasswordt.setText(s);
				mOldPasswordt.setSelection(tempSelection);
			}
		
			
		}
		
		
	}
	/**
	 * Same 16-character cap as textWatcher, applied to the new-password field.
	 */
	class NewPasswordWatcher implements TextWatcher{
		
		private CharSequence mContent;
		
		private int editStart,editEnd;
		
		private final int charMaxNum = 16;
				
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

				
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			mContent = s;
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = mNewPasswordEt.getSelectionStart();
			editEnd = mNewPasswordEt.getSelectionEnd();
			if(mContent.length()>charMaxNum){
				s.delete(editStart-1, editEnd);
				int tempSelection = editStart;
				mNewPasswordEt.setText(s);
				mNewPasswordEt.setSelection(tempSelection);
			}
		
			
		}
		
		
	}	
	/**
	 * Same 16-character cap as textWatcher, applied to the confirmation field.
	 */
	class ConfirmPasswordWatcher implements TextWatcher{
		
		private CharSequence mContent;
		
		private int editStart,editEnd;
		
		private final int charMaxNum = 16;
				
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

				
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			mContent = s;
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = mConfirmPasswordEt.getSelectionStart();
			editEnd = mConfirmPasswordEt.getSelectionEnd();
			if(mContent.length()>charMaxNum){
				s.delete(editStart-1, editEnd);
				int tempSelection = editStart;
				mConfirmPasswordEt.setText(s);
				mConfirmPasswordEt.setSelection(tempSelection);
			}
		
			
		}
		
		
	}



    @Override
    public void notifyToBack() {

    }

    @Override
    public void notifyToast(String msg) {
      // Uses ToastCustom with a long duration, unlike notifyShowToast, which goes through the base
      // class's showToast.
      ToastCustom.getToast(ChangePassWordActivity.this).showToast(msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifyDismissDialog() {
		// Checks the dialog is present and still showing before dismissing it, so a call with no
		// open dialog does nothing.
		Dialog dialog = this.dialog;
		if (dialog != null && dialog.isShowing()) {
			this.dialog.dismiss();
		}
    }

    @Override
    public void notifyShowDialog(String msg) {

    }

    @Override
    public void notifyGo2LoginActivity() {
        Intent intent = new Intent(ChangePassWordActivity.this, NewLoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing login instance in the task is brought forward
        // and the activities above it are cleared; this screen then finishes itself as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void noticeSuccess(KtAction callbackContent) {
        // The dialog is closed before the presenter handles the result, and the base class's
        // handling runs last.
        dismissDialog();
        changePassWordPresenter.handleEditPassWordResult(callbackContent);
        super.noticeSuccess(callbackContent);
    }

    @Override
    public void notifyShowCustomProgressDialog() {
		// A new dialog is built on each call and replaces the field's reference, which later
		// dismiss calls use.
		dialog = new CustomProgressDialog(ChangePassWordActivity.this);
		dialog.createDialog(com.teldalia.kt.R.drawable.refresh_normal);
		dialog.setMessage(getString(R.string.sending_msg_change_password));
		dialog.show();
    }

    @Override
    public void notifyShowToast(String msg){
		ChangePassWordActivity.this.showToast(msg);
	}
}
