package com.teldalia.kt.loc.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.FindPWVerificationCodeAction;
import com.teldalia.kt.action.ForgetPassWordAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.inf.account.IForgetPassWordView;
import com.teldalia.kt.loc.presenter.account.ForgetPassWordPresenter;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;

/**
 * 忘记密码
 */
public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener, IForgetPassWordView {

    private EditText mEditName, mEditCode, mEditPassWord, mEditRePW; // 账号、验证码、新密码、重复密码
    private TextView mBtnCode, mBtnSubmit;
    private CustomProgressDialog dialog;
    private ForgetPassWordPresenter forgetPassWordPresenter;

    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnCode.setText(String.format(getString(R.string.register_get_again), millisUntilFinished / 1000 + "s"));
            mBtnCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mBtnCode.setText(R.string.register_btn_code);
            mBtnCode.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ImageView imgArrow = (ImageView) findViewById(com.teldalia.kt.R.id.img_arrow);
        imgArrow.setOnClickListener(this);
        mEditName = (EditText) findViewById(R.id.forget_edit_name);
        mEditCode = (EditText) findViewById(R.id.forget_edit_code);
        mEditPassWord = (EditText) findViewById(R.id.forget_edit_pw);
        mEditRePW = (EditText) findViewById(R.id.forget_edit_repw);
        mBtnCode = (TextView) findViewById(R.id.forget_btn_code);
        mBtnSubmit = (TextView) findViewById(R.id.forget_btn_submit);
        mBtnCode.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        forgetPassWordPresenter = new ForgetPassWordPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        notifyDismissDialog();
        forgetPassWordPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.img_arrow) {
            notifyToBack();
        } else if (id == R.id.forget_btn_code) {
            forgetPassWordPresenter.requestVerificationCode(mEditName.getText().toString().trim());
        } else if (id == R.id.forget_btn_submit) {
            forgetPassWordPresenter.submitNewPassword(mEditPassWord.getText().toString(), mEditRePW.getText().toString(),
                    mEditCode.getText().toString().trim(), mEditName.getText().toString().trim());
        }
    }

    @Override
    public void noticeSuccess(KtAction action) {
        dismissDialog();
        forgetPassWordPresenter.handleActionResult(action, mEditName.getText().toString().trim());
    }

    @Override
    public void notifyShowToast(String content) {
        showToast(content);
    }

    @Override
    public void notifyToast(String content) {
        ToastCustom.getToast(this).showToast(content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyDismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    public void notifyShowDialog(String content) {
        dialog = new CustomProgressDialog(this).createDialog(com.teldalia.kt.R.drawable.refresh_normal).setMessage(content);
        dialog.show();
    }

    @Override
    public void notifyFindPWVerificationCodeAction(String phoneNumber) {
        new FindPWVerificationCodeAction(this, this, phoneNumber).sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    @Override
    public void notifyForgetPassWordAction(String phoneNumber, String veryCode, String password, String token) {
        new ForgetPassWordAction(this, this, phoneNumber, veryCode, password, token).sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    /**
     * Type 1: a code went to the phone, the resend countdown starts; type 2: the server mailed the
     * account, its description is shown and the page closes.
     */
    @Override
    public void updateUIByType(int type, String account) {
        if (type == 1) {
            notifyToast(account);
            mTimer.start();
        } else if (type == 2) {
            MyDialog myDialog = new MyDialog(this);
            myDialog.createDialog(getString(com.teldalia.kt.R.string.title_warning), account, getString(com.teldalia.kt.R.string.btn_ok));
            myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    notifyToBack();
                }
            });
            myDialog.show();
        }
    }

    @Override
    public void notifyGo2LoginActivity() {
        Intent intent = new Intent(this, NewLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void notifyToBack() {
        finish();
    }
}
