/*
 * Runs the second step of password recovery. It shows the phone from the retrieve_input extra with
 * the middle digits masked, collects the new password, its confirmation and the SMS code, and
 * sends a ForgetPassWordAction. When that action succeeds it saves mPhone and two empty strings
 * under the keys key_nameex, password and socket_pass, then returns to NewLoginActivity. A
 * 60-second CountDownTimer, started in onCreate and restarted after each successful
 * FindPWVerificationCodeAction, keeps the resend link disabled while it runs. PasswordPresenter
 * only checks the input; this activity builds the network actions.
 */
package com.teldalia.kt.loc.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.action.FindPWVerificationCodeAction;
import com.teldalia.kt.action.ForgetPassWordAction;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.inf.account.PasswordContract;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.presenter.account.PasswordPresenter;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;

public class RetrieveConfirmActivity extends BaseActivity implements View.OnClickListener, PasswordContract.View {

    /**
     * 60000 ms in total with 1000 ms per tick gives roughly 60 label updates.
     */
    private static final long TOTAL_TIME = 60000;
    private static final long ONCE_TIME = 1000;

    private TextView mConfirmDescription;
    private EditText mNewPass;
    private EditText mConfirmPass;
    private EditText mConfirmCode;
    private String mPhone;
    private TextView mGetCodeAgain;
    private Button mConfirmChange;
    private PasswordPresenter mPresenter;

    private CountDownTimer mTimer = new CountDownTimer(TOTAL_TIME,ONCE_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {
            // For example, millisUntilFinished = 59000 gives "59s", which is placed into the
            // register_get_again format.
            String seconds = String.valueOf(millisUntilFinished / 1000) + "s";
            String text = String.format(getString(R.string.register_get_again), seconds);
            mGetCodeAgain.setText(text);
            mGetCodeAgain.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the get-code label and enables the link again for a new request.
            mGetCodeAgain.setText(R.string.register_btn_code);
            mGetCodeAgain.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_confirm);

        initHead();
        initView();

        mPresenter = new PasswordPresenter(this,this);
        // Must run after initView, because onTick writes to mGetCodeAgain.
        mTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so that no tick touches the views after the screen is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

    private void initHead() {
        ImageView mImgArrow = (ImageView) findViewById(com.teldalia.kt.R.id.img_arrow);
        mImgArrow.setOnClickListener(this);
    }

    private void initView() {
        mConfirmDescription = (TextView) findViewById(R.id.txt_find_confirm_description);

        // Without this extra, mPhone stays null, the description keeps its layout text and the
        // resend click does nothing.
        if(getIntent().hasExtra("retrieve_input")){
            mPhone = getIntent().getStringExtra("retrieve_input");

            // 11位手机号中间四位隐藏显示
            String fixPhone = mPhone;
            // Only 11-character input is masked: "13812345678" becomes "138****5678". Any other
            // length is shown as given.
            if(mPhone.length() == 11){
                String preStr = mPhone.substring(0,3);
                String lastStr = mPhone.substring(7,11);
                fixPhone = preStr + "****" + lastStr;
            }

            String des = String.format(getString(R.string.format_retrieve_description),fixPhone);
            mConfirmDescription.setText(des);
        }

        mNewPass = (EditText) findViewById(R.id.edt_retrieve_new_pass);
        mConfirmPass = (EditText) findViewById(R.id.edt_retrieve_confirm_pass);
        mConfirmCode = (EditText) findViewById(R.id.edt_confirm_code);
        mGetCodeAgain = (TextView) findViewById(R.id.txt_get_code_again);
        mGetCodeAgain.setOnClickListener(this);
        mConfirmChange = (Button) findViewById(R.id.btn_confirm_change);
        mConfirmChange.setOnClickListener(this);
    }

    @Override
    public void noticeSuccess(KtAction action) {
        dismissDialog();
        if(action instanceof ForgetPassWordAction){
            doRelogin(action);
        }

        if(action instanceof FindPWVerificationCodeAction){
            // The countdown restarts only after the server accepts a resend, so a failed request
            // leaves the link enabled.
            mTimer.start();
        }
    }

    @Override
    public void showToast(String content) {
        ToastCustom.getToast(this).showToast(content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void displayProgressDialog() {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void toRegister() {

    }

    @Override
    public void displayPhoneDialog() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.img_arrow) {
            finish();
        } else if (id == R.id.btn_confirm_change) {
            String newPass = mNewPass.getText().toString();
            String confirmPass = mConfirmPass.getText().toString();
            String confirmCode = mConfirmCode.getText().toString();
            // 完成输入校验
            boolean isInputDone = mPresenter.validatePasswordInput(newPass, confirmPass, confirmCode);
            if(isInputDone){
                return;
            }

            doConfirmAction(newPass,confirmCode,mPhone);
        } else if (id == R.id.txt_get_code_again) {
            if(!TextUtils.isEmpty(mPhone)){
                doFindAction(mPhone);
            }
        }
    }

    private void doFindAction(String phone) {
        new FindPWVerificationCodeAction(this, this, phone).sendMessage(true,getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    private void doConfirmAction(String newPass, String confirmCode, String phone) {
        // The arguments go in this order: phone, an empty string, new password, then code.
        new ForgetPassWordAction(this, this, phone, "", newPass, confirmCode).sendMessage(true,getString(com.teldalia.kt.R.string.tips_network_waiting));
    }

    private void doRelogin(KtAction action) {
        // Shows the server's response description as the success message.
        showToast(action.getKtMessage().getResDesc());
        Utils.setSharedPreferencesAll(this,new String[]{mPhone,"",""},
                new String[]{"key_nameex","password", "socket_pass"}, SocketManager.loginMethod);
        Intent intent = new Intent(this, NewLoginActivity.class);
        // CLEAR_TOP returns to an existing login screen in the task rather than stacking a new one
        // above this flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
