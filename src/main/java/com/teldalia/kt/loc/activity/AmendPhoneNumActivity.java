package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.action.EditPhoneNumAction;
import com.teldalia.kt.action.EditPhoneVerificationCodeAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.network.KtAction;

/**
 * 修改手机号: the new number gets a code (phone_mod_captcha), the code confirms the change
 * (member_modify). A confirmed change goes back to the profile screen with RESULT_OK and the new
 * number as "mobile".
 */
public class AmendPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditPhone, mEditCode; // 新号码、验证码
    private TextView mBtnCode, mBtnSubmit;
    private String mOldPhone;

    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnCode.setText(String.format(getString(R.string.register_get_again), millisUntilFinished / 1000 + "s"));
            mBtnCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mBtnCode.setText(R.string.amend_phonenum_getcode);
            mBtnCode.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_phonenum);
        ((ImageView) findViewById(R.id.img_exit)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_activity_title)).setText(R.string.amend_phonenum_title);

        // The current number, shown only when the account has one.
        mOldPhone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.amendphone_txt_oldnum)).setText(mOldPhone);
        if (TextUtils.isEmpty(mOldPhone)) {
            ((LinearLayout) findViewById(R.id.amendphone_oldnum_layout)).setVisibility(View.GONE);
            findViewById(R.id.amendphone_oldnum_line).setVisibility(View.GONE);
        }

        mEditPhone = (EditText) findViewById(R.id.amendphone_edit_newnum);
        mEditCode = (EditText) findViewById(R.id.amendphone_edit_code);
        mBtnCode = (TextView) findViewById(R.id.amendphone_btn_code);
        mBtnSubmit = (TextView) findViewById(R.id.amendphone_btn_ok);
        mBtnCode.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String phone = mEditPhone.getText().toString().trim();
        if (id == R.id.img_exit) {
            finish();
        } else if (id == R.id.amendphone_btn_code) {
            if (phone.length() <= 0) {
                showToast(getString(R.string.amend_phonenum_hint));
                return;
            }
            new EditPhoneVerificationCodeAction(this, this, LoveSdk.getLoveSdk().getUuid(), mOldPhone, phone)
                    .sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
        } else if (id == R.id.amendphone_btn_ok) {
            String code = mEditCode.getText().toString().trim();
            if (phone.length() <= 0) {
                showToast(getString(R.string.amend_phonenum_hint));
                return;
            }
            if (code.length() <= 0) {
                showToast(getString(R.string.amend_phonenum_codehint));
                return;
            }
            new EditPhoneNumAction(this, this, LoveSdk.getLoveSdk().getUuid(), phone, code)
                    .sendMessage(true, getString(com.teldalia.kt.R.string.tips_network_waiting));
        }
    }

    @Override
    public void noticeSuccess(KtAction action) {
        super.noticeSuccess(action);
        dismissDialog();
        showToast(action.getKtMessage().getResDesc());
        if (action instanceof EditPhoneVerificationCodeAction) {
            mTimer.start();
        } else if (action instanceof EditPhoneNumAction) {
            Intent data = new Intent();
            data.putExtra("mobile", ((EditPhoneNumAction) action).getNewPhone());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
