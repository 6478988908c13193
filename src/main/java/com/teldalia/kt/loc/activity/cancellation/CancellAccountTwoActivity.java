/*
 * Second cancellation step. The user enters the account password to request a verification code
 * from `withdraw/getValidate` along with the member id. A successful reply starts a 60-second
 * countdown that disables the resend control. The next button forwards the typed code and the
 * reason received from step one to `CancellAccountThirdActivity`; the password is not forwarded.
 * `onClick` handles both buttons, and `onDestroy` cancels the countdown.
 */
package com.teldalia.kt.loc.activity.cancellation;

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

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.utils.AppManager;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import okhttp3.Call;

public class CancellAccountTwoActivity extends BaseActivity {

    private Button btn_next;
    private TextView title;

    private String reason;

    private EditText password, code;

    private TextView get_code_again, hint1;

    private String userName;

    /**
     * 60 s in total, ticking every 1 s, so the resend control stays locked for one minute after a
     * successful request.
     */
    private static final long TOTAL_TIME = 60000;
    private static final long ONCE_TIME = 1000;

    private CountDownTimer mTimer = new CountDownTimer(TOTAL_TIME, ONCE_TIME) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates to whole seconds, e.g. 45300 ms left shows "45s".
            String time = String.valueOf(millisUntilFinished / 1000) + "s";
            String btnText = String.format(
                    getString(R.string.register_get_again), time);
            get_code_again.setText(btnText);
            // Disabled on each tick so the code cannot be requested again while the countdown
            // runs.
            get_code_again.setEnabled(false);

        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables the control once the minute is up.
            get_code_again.setText(R.string.register_btn_code);
            get_code_again.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.R.layout.activity_cancell_account_two);
        initCustomActionBar();
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    /* 初始化ActionBar */
    private void initCustomActionBar() {

        ImageView back = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // 设置标题
        title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        title.setText(getString(R.string.cancellation_tv)+"(2/3)");

        TextView save = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        save.setVisibility(View.GONE);
        save.setText(com.teldalia.kt.R.string.action_bar_save);
        save.setOnClickListener(this);
    }

    private void initView() {
        hint1 = (TextView) findViewById(R.id.hint1);
        // Falls back to an empty name, in which case the hint keeps its layout text instead of a
        // formatted one.
        userName =LoveSdk.getLoveSdk().getUserName() != null? LoveSdk.getLoveSdk().getUserName():"";

        if (!TextUtils.isEmpty(userName)){
            hint1.setText(String.format(getString(R.string.cancellation_hint4),userName));
        }

        btn_next = (Button) findViewById(com.teldalia.kt.R.id.btn_next);
        // Both `btn_next` and `get_code_again` are routed to this activity's `onClick`.
        btn_next.setOnClickListener(this);

        code = (EditText) findViewById(com.teldalia.kt.R.id.code);
        password = (EditText) findViewById(com.teldalia.kt.R.id.password);

        get_code_again = (TextView) findViewById(com.teldalia.kt.R.id.get_code_again);
        get_code_again.setOnClickListener(this);

    }

    public class GetCodeBean {
        public boolean success;
        public String msg;
    }

    //获取注销验证码
    public void getZhuxiaoCode(String password,String uuid) {
        OkHttpUtils
                .post()
                .url(Utils.getAccountServiceUrlStr() + "withdraw/getValidate")
                .addParams("password", password)
                .addParams("memberId", uuid)
                .build()
                .execute(new AbstractStringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On network failure a message is shown and the timer is not started, so the
                        // button stays enabled for another try.
                        String mes = e.getMessage();
                        ToastCustom.getToast(CancellAccountTwoActivity.this).showToast(TextUtils.isEmpty(mes) ? "获取验证码失败!" : mes, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        GetCodeBean getCodeBean = new Gson().fromJson(response, GetCodeBean.class);
                        // The countdown starts only when the server reports success. A failure
                        // with an empty `msg` shows nothing and leaves the control enabled.
                        if (getCodeBean.success) {
                            mTimer.start();
                        }else {
                            if (!TextUtils.isEmpty(getCodeBean.msg)) {
                                ToastCustom.getToast(CancellAccountTwoActivity.this).showToast(getCodeBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    public void initData() {

        // Reason chosen in step one. It is passed on unchanged and is null if absent.
        if (getIntent() != null && getIntent().getExtras().containsKey("reason")) {
            reason = getIntent().getStringExtra("reason");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.btn_next) {

                // Both fields must be non-blank after trimming. The password is only checked here,
                // and only the trimmed code and the reason go to step three.
                if (!TextUtils.isEmpty(password.getText().toString().trim())&&!TextUtils.isEmpty(code.getText().toString().trim())) {
                    Intent intent = new Intent(this, CancellAccountThirdActivity.class);
                    intent.putExtra("code",code.getText().toString().trim());
                    intent.putExtra("reason",reason);
                    startActivity(intent);
                } else {
                    ToastCustom.getToast(this).showToast("请输入完整信息!", Toast.LENGTH_SHORT).show();
                }
        } else if (id == com.teldalia.kt.R.id.get_code_again) {
                // Requires a typed password and a non-empty SDK uuid before any request is sent.
                if (!TextUtils.isEmpty(password.getText().toString().trim())&&!TextUtils.isEmpty(LoveSdk.getLoveSdk().getUuid())) {
                    getZhuxiaoCode(password.getText().toString().trim(), LoveSdk.getLoveSdk().getUuid());
                } else {
                    ToastCustom.getToast(this).showToast("请先输入密码!", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so `onTick` and `onFinish` do not touch views after the activity is
        // destroyed.
        mTimer.cancel();

    }
}
